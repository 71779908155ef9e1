package a8;

import app.puzzle.PuzzleListener;
import app.puzzle.PuzzleScreen;
import crossword.grid.GridWord;
import game.view.AppContext;
import geom.Point;
import graphics.InputEvent;

/**
 * Joins a puzzle to the views that show it: the board, the word list and the game's screen. It
 * hears the puzzle's changes and carries a word lifted from the board to the slot it is dropped
 * on.
 */
public class BoardController implements PuzzleListener {
	private final CrosswordView crosswordView;
	private final WordListView wordList;
	private PuzzleScreen board;

	public BoardController(CrosswordView crosswordView, WordListView wordList) {
		this.crosswordView = crosswordView;
		this.wordList = wordList;
	}

	public PuzzleScreen getBoard() {
		return board;
	}

	public void setBoard(PuzzleScreen board) {
		this.board = board;
		crosswordView.bindGame(board);
	}

	// The whole board is shown, so every word is in view.
	public boolean isVisible(GridWord word) {
		return true;
	}

	// Where the word shows in the word list, which it is taken from to be placed.
	public Point getWordAnchor(GridWord word) {
		return wordList.getAnchor(word);
	}

	// The board and the word list are shown whole, so nothing scrolls: the offset stays 0.
	public int getScrollOffset() {
		return 0;
	}

	public void setScroll(int offset) {
	}

	public void scrollToSelected() {
	}

	public void scrollToWord(GridWord word) {
	}

	public void refreshWords() {
		AppContext.NavigatorInstance.refreshScreen();
	}

	// The puzzle's state changed (PuzzleScreen's STATE_ values): the board is laid out again.
	@Override
	public void onStateChanged(int state) {
		AppContext.NavigatorInstance.refreshScreen();
	}

	@Override
	public void onSelectionChanged() {
		AppContext.NavigatorInstance.refreshScreen();
	}

	/**
	 * While a word is lifted, moves carry it and the release drops it on the slot the board shows
	 * it fits (the focus word); released anywhere else it stays off the board. False when no word
	 * is lifted.
	 */
	public boolean handleDrag(InputEvent event) {
		GridWord lifted = board == null ? null : board.getTouchedWord();
		if (lifted == null) {
			return false;
		}
		board.setPointer(event.getX(), event.getY());
		if (event.isTap()) {
			GridWord slot = board.getFocusWord();
			board.setTouchedWord(null);
			board.setFocusWord(null);
			if (slot != null) {
				board.tryAssignWord(lifted, slot, true);
			}
		}
		event.setConsumed(true);
		return true;
	}
}
