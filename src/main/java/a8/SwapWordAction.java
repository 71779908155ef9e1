package a8;

import app.ui.TutorialOverlay;

import geom.Point;

/**
 * At its end, assigns focusWord to itself, as the select-word step's onSkip does.
 */
class SwapWordAction extends TutorialOverlay.StaticStep {
   final TutorialScreen screen;

   SwapWordAction(TutorialScreen screen, int start, int length, Point point, boolean hold) {
      screen.super(start, length, point, hold);
      this.screen = screen;
   }

   @Override
   public void onStepEnd() {
      this.screen.board.tryAssignWord(this.screen.focusWord, this.screen.focusWord, true);
   }
}
