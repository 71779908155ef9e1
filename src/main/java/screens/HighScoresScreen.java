/*
 * Shows one level's high scores from the main game view's profile. selectLevel copies the scores
 * into entries, then recalculates and redraws the rows. Row 0 is a header with the level number,
 * and each row after it shows a rank and a clock-formatted score.
 */
package screens;

import app.game.HighScoreEntry;
import app.lists.BaseListView;
import core.Analytics;
import core.Colors;
import core.StringIds;
import game.StatFormatter;
import game.view.AppContext;
import game.view.BaseGameView;
import game.view.LoadGameBase;
import graphics.Canvas;
import graphics.Layout;
import graphics.PaintStyle;

// The profile's best scores of one level, the fastest times first.
public class HighScoresScreen extends BaseListView {
	private int level;
	private HighScoreEntry[] entries = new HighScoreEntry[0];

	public HighScoresScreen(LoadGameBase screen, int level) {
		super(screen);
		selectLevel(level);
	}

	public void selectLevel(int level) {
		this.level = level;
		BaseGameView view = (BaseGameView) AppContext.NavigatorInstance.getMainView();
		HighScoreEntry[] list = view.getProfile().getHighScores().getList(level).getEntries();
		int count = 0;
		// Counting stops at the first null, so any scores after a gap are dropped: for [a, b,
		// null, c], count is 2.
		while (count < list.length && list[count] != null) {
			count++;
		}
		entries = new HighScoreEntry[count];
		System.arraycopy(list, 0, entries, 0, count);
		recalculateRows();
		notifyDataChanged();
	}

	@Override
	public int getRowCount() {
		// The extra row is the header, so entry i is drawn at row i + 1, and an empty list still
		// shows one row.
		return entries.length + 1;
	}

	@Override
	public int rowHeight(int row) {
		return Analytics.Instance.getSettings().scale(40);
	}

	@Override
	public void drawRow(Canvas canvas, int row, int top) {
		int h = rowHeight(row);
		Layout paint = Analytics.Instance.createLayout();
		paint.setStyle(PaintStyle.FILL);
		paint.setColor(row == 0 ? Colors.accent : Colors.foreground);
		paint.setTextSize(h / 2);
		// The level is zero-based and shown plus one, so level 0 reads "1"; row 3 shows rank "3."
		// and entries[2].
		String text = row == 0 ? Analytics.Instance.getString(StringIds.LEVEL) + " " + (level + 1)
				: row + ".  " + StatFormatter.formatClock(entries[row - 1].score);
		canvas.drawText(text, left + h / 2, top + h * 2 / 3, paint);
	}

	@Override
	public void onRowClick(int row, int x, int y) {
	}
}
