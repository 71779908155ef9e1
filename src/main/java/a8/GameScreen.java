/*
 * Lays out the crossword play screen as a fixed-height status line over the board and the word
 * list, all three driven by one BoardController built over the board and list. setGame hands a
 * crossword game's puzzle to the controller and the list. Input reaches the base screen only when
 * the controller does not take it as a drag. The status line reads the kept game on each draw and
 * counts placed words from the controller's board.
 */
package a8;

import app.controls.DataList;
import app.game.CurrencyWallet;
import app.game.ProgressItem;
import app.puzzle.WordSearchSettings;
import core.Analytics;
import core.Colors;
import core.StringIds;
import crossword.grid.PuzzleGrid;
import game.StatFormatter;
import game.view.PackChoice;
import graphics.Canvas;
import graphics.InputEvent;
import graphics.Layout;
import graphics.PaintStyle;
import widgets.PanelLayout;

/**
 * The crossword game's screen in the game view: a line with the score, the words placed, the coins
 * and the clock, the board, and the word list. A word lifted from the board is carried by the
 * controller until it is dropped.
 */
public class GameScreen extends screens.GameScreen {
	private final WordSearchSettings settings;
	private final CrosswordView crosswordView;
	private final WordListView wordList;
	private final BoardController controller;
	private ProgressItem game;

	public GameScreen(PackChoice view, PanelLayout pane, WordSearchSettings settings) {
		super(view, pane);
		this.settings = settings;
		crosswordView = new CrosswordView(this);
		wordList = new WordListView(this, settings);
		controller = new BoardController(crosswordView, wordList);
		int line = Analytics.Instance.getSettings().scale(28);
		add(new StatusLine(this), line, FIXED);
		add(crosswordView, 3, WEIGHT);
		add(wordList, 1, WEIGHT);
	}

	public BoardController getController() {
		return controller;
	}

	public CrosswordView getCrosswordView() {
		return crosswordView;
	}

	// The board's letters are drawn in the font (null: the default one).
	@Override
	public void setFont(String font) {
		super.setFont(font);
		crosswordView.setFontFamily(font);
	}

	public WordSearchSettings getPuzzleSettings() {
		return settings;
	}

	@Override
	public void setGame(ProgressItem game) {
		super.setGame(game);
		this.game = game;
		// A game of another type, or one with no grid yet, leaves the controller and list on their
		// previous puzzle, though the status line still shows the new game.
		if (game instanceof CrosswordGame && ((CrosswordGame) game).getPuzzle().getGrid() != null) {
			CrosswordGame crossword = (CrosswordGame) game;
			controller.setBoard(crossword.getPuzzle());
			wordList.setBoard(crossword.getPuzzle());
		}
	}

	@Override
	public void onInputEvent(InputEvent event) {
		// handleDrag returns false only when no word is lifted, so only then do events reach the
		// base screen's handling.
		if (!controller.handleDrag(event)) {
			super.onInputEvent(event);
		}
	}

	// Words placed on the board.
	private int placed() {
		int count = 0;
		// With no board bound, the grid is null and the loop stops at once, giving 0.
		PuzzleGrid grid = controller.getBoard() == null ? null : controller.getBoard().getGrid();
		for (int i = 0; grid != null && i < grid.getWords().size(); i++) {
			if (grid.getWords().get(i).placedOnWord != null) {
				count++;
			}
		}
		return count;
	}

	private class StatusLine extends DataList {
		StatusLine(DataList parent) {
			super(parent);
			background = Colors.headerBackground;
		}

		@Override
		public void onDraw(Canvas canvas) {
			if (game == null) {
				return;
			}
			String text = Analytics.Instance.getString(StringIds.SCORE) + " " + game.getPoints() + "   "
					+ placed() + "/" + game.getMaximum() + "   "
					+ Analytics.Instance.getString(StringIds.COINS) + " " + CurrencyWallet.getInstance().getBalanceText();
			if (isClockVisible()) {
				text += "   " + StatFormatter.formatClock(game.getCounter());
			}
			Layout paint = Analytics.Instance.createLayout();
			paint.setStyle(PaintStyle.FILL);
			paint.setColor(Colors.foreground);
			// Text is half the line's height, with its baseline two thirds down and indented a
			// third of the height: a 42-pixel line gets 21-pixel text at 28 down, indented 14.
			paint.setTextSize(height / 2);
			canvas.drawText(text, left + height / 3, top + height * 2 / 3, paint);
		}
	}
}
