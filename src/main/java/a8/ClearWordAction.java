/*
 * Fixed-pointer tutorial step that, on ending, selects the screen's pairFirst word and scrolls to
 * it; does nothing while board or pairFirst is null.
 */
package a8;

import app.ui.TutorialOverlay;

import geom.Point;

class ClearWordAction extends TutorialOverlay.StaticStep {
   final TutorialScreen screen;

   ClearWordAction(TutorialScreen screen, int start, int length, Point point, boolean hold) {
      // screen is the enclosing instance that the inner StaticStep class needs.
      screen.super(start, length, point, hold);
      this.screen = screen;
   }

   @Override
   public void onStepEnd() {
      if(this.screen.board != null && this.screen.pairFirst != null) {
         this.screen.board.setSelectedWord(this.screen.pairFirst);
         this.screen.controller.scrollToSelected();
      }

   }
}
