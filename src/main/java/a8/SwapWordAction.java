package a8;

import app.puzzle.PuzzleScreen;

import crossword.grid.GridWord;

import app.ui.TutorialOverlay;

import geom.Point;

/**
 * At its end, assigns focusWord to itself, as the select-word step's onTick does.
 */
class SwapWordAction extends TutorialOverlay.StaticStep {
   final TutorialScreen screen;

   SwapWordAction(TutorialScreen screen, int start, int length, Point point, boolean hold) {
      screen.super(start, length, point, hold);
      this.screen = screen;
   }

   @Override
   public void onStepEnd() {
      PuzzleScreen puzzle = this.screen.board;
      TutorialScreen owner = this.screen;
      GridWord focus = owner.focusWord;
      puzzle.tryAssignWord(focus, owner.focusWord, true);
   }
}
