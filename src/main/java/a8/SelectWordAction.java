/*
 * Fixed-pointer step that, on ending, selects the screen's focusWord and scrolls to it, but only
 * when a board exists and a focus point was given.
 */
package a8;

import app.puzzle.PuzzleScreen;

import app.ui.TutorialOverlay;

import geom.Point;

class SelectWordAction extends TutorialOverlay.StaticStep {
   final TutorialScreen screen;
   final Point focusPoint;

   SelectWordAction(TutorialScreen screen, int start, int length, Point point, boolean hold, Point focusPoint) {
      screen.super(start, length, point, hold);
      this.screen = screen;
      this.focusPoint = focusPoint;
   }

   @Override
   public void onStepEnd() {
      PuzzleScreen puzzle = this.screen.board;
      if(puzzle != null) {
         // focusPoint is the word anchor passed by the select-word script, so a null anchor means
         // nothing is selected here.
         if(this.focusPoint != null) {
            puzzle.setSelectedWord(this.screen.focusWord);
            this.screen.controller.scrollToSelected();
         }

      }
   }
}
