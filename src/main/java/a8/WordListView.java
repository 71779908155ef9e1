package a8;

import app.controls.DataList;
import app.puzzle.PuzzleScreen;
import app.puzzle.WordSearchSettings;
import core.Analytics;
import core.Colors;
import crossword.grid.GridWord;
import geom.Point;
import graphics.Canvas;
import graphics.Color;
import graphics.InputEvent;
import graphics.Layout;
import graphics.PaintStyle;
import java.util.ArrayList;

/**
 * The puzzle's words, each text once, in rows under the board. A tap on a word picks the words
 * of that text not yet placed; the slot selected on the board, or the next one tapped, takes it.
 * Placed words are greyed. The list's background is the colour the settings name.
 */
public class WordListView extends DataList {
	private final WordSearchSettings settings;
	private PuzzleScreen board;
	private final ArrayList<String> texts = new ArrayList<String>();
	private final ArrayList<String> shown = new ArrayList<String>();
	private final ArrayList<int[]> places = new ArrayList<int[]>();

	public WordListView(DataList parent, WordSearchSettings settings) {
		super(parent);
		this.settings = settings;
	}

	public void setBoard(PuzzleScreen board) {
		this.board = board;
	}

	private ArrayList<GridWord> unplaced(String text) {
		ArrayList<GridWord> words = new ArrayList<GridWord>();
		for (GridWord word : board.getGrid().getWords()) {
			if (word.placedAtWord == null && word.getWordText(false).equals(text)) {
				words.add(word);
			}
		}
		return words;
	}

	private Layout paint() {
		Layout paint = Analytics.Instance.createLayout();
		paint.setStyle(PaintStyle.FILL);
		paint.setTextSize(Analytics.Instance.getSettings().scaleText(settings.wordFontSize()));
		return paint;
	}

	// Lays the words out in rows, each at the place given in places.
	private void arrange(Layout paint) {
		texts.clear();
		shown.clear();
		places.clear();
		int gap = paint.getTextSize(), lineHeight = paint.getTextSize() * 3 / 2;
		int x = left + gap / 2, y = top + lineHeight;
		for (GridWord word : board.getGrid().getWords()) {
			String text = word.getWordText(false);
			if (texts.contains(text)) {
				continue;
			}
			String label = word.getWordText(settings.isCapitaliseWords());
			int w = paint.measureText(label);
			if (x + w > left + width && x > left + gap / 2) {
				x = left + gap / 2;
				y += lineHeight;
			}
			texts.add(text);
			shown.add(label);
			places.add(new int[] { x, y, w, lineHeight });
			x += w + gap;
		}
	}

	// The centre of the word's text in the list.
	public Point getAnchor(GridWord word) {
		arrange(paint());
		int[] place = places.get(texts.indexOf(word.getWordText(false)));
		return new Point(place[0] + place[2] / 2, place[1] - place[3] / 6);
	}

	@Override
	public void onDraw(Canvas canvas) {
		fill(canvas, left, top, width, height, (Color) settings.listBackgroundColor());
		if (board == null || board.getGrid() == null) {
			return;
		}
		Layout paint = paint();
		arrange(paint);
		GridWord picked = board.getHighlightedWord();
		for (int i = 0; i < texts.size(); i++) {
			int[] place = places.get(i);
			if (picked != null && picked.getWordText(false).equals(texts.get(i))) {
				fill(canvas, place[0] - 2, place[1] - place[3] * 2 / 3, place[2] + 4, place[3], ColorScheme.selectedColor);
			}
			paint.setColor(unplaced(texts.get(i)).isEmpty() ? ColorScheme.inactiveColor : Colors.foreground);
			canvas.drawText(shown.get(i), place[0], place[1], paint);
		}
	}

	@Override
	public void onInputEvent(InputEvent event) {
		if (board == null || board.getGrid() == null || !isClick(event) || board.isLocked()) {
			return;
		}
		arrange(paint());
		for (int i = 0; i < texts.size(); i++) {
			int[] place = places.get(i);
			if (event.getX() >= place[0] && event.getX() < place[0] + place[2]
					&& event.getY() > place[1] - place[3] && event.getY() <= place[1] + place[3] / 3) {
				ArrayList<GridWord> candidates = unplaced(texts.get(i));
				if (!candidates.isEmpty()) {
					board.selectFromCandidates(candidates, false);
				}
				return;
			}
		}
	}
}
