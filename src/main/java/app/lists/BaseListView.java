package app.lists;

import app.controls.DataList;
import core.Analytics;
import game.view.PackChoice;
import graphics.Canvas;
import graphics.Color;
import graphics.InputEvent;
import graphics.Layout;
import graphics.PaintStyle;

/**
 * A list of rows of their own heights, scrolled with vertical drags; a tap reports the row under
 * it with the point inside the row. The listener is the screen the list reports to.
 */
public abstract class BaseListView extends DataList {
	private int[] rowTops = new int[1];
	private int scroll;
	private int pressScroll;
	// The press became a long press: its release is no tap.
	private boolean held;
	private PackChoice listener;

	public BaseListView(DataList parent) {
		super(parent);
	}

	public abstract int getRowCount();

	public int rowHeight(int row) {
		return Analytics.Instance.getSettings().scale(48);
	}

	// One line of text in a row, as the plain lists draw it.
	protected void drawRowText(Canvas canvas, int row, int top, String text, Color color) {
		int h = rowHeight(row);
		Layout paint = Analytics.Instance.createLayout();
		paint.setStyle(PaintStyle.FILL);
		paint.setColor(color);
		paint.setTextSize(h * 2 / 5);
		canvas.drawText(text, left + h / 3, top + h * 2 / 3, paint);
	}

	// top is the row's top on the screen.
	public abstract void drawRow(Canvas canvas, int row, int top);

	public abstract void onRowClick(int row, int x, int y);

	public PackChoice getListener() {
		return listener;
	}

	public void setListener(PackChoice listener) {
		this.listener = listener;
	}

	// Measures the rows again after they changed.
	public void recalculateRows() {
		int count = getRowCount();
		rowTops = new int[count + 1];
		for (int i = 0; i < count; i++) {
			rowTops[i + 1] = rowTops[i] + rowHeight(i);
		}
	}

	// Keeps the scroll within the rows after they changed.
	public void notifyDataChanged() {
		scroll = Math.max(0, Math.min(scroll, getContentLength() - height));
	}

	@Override
	public int getContentLength() {
		return rowTops[rowTops.length - 1];
	}

	@Override
	public void onLayout(int width, int height) {
		recalculateRows();
		notifyDataChanged();
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(left, top, width, height);
		for (int i = 0; i < rowTops.length - 1; i++) {
			int y = top + rowTops[i] - scroll;
			if (y + rowTops[i + 1] - rowTops[i] > top && y < top + height) {
				drawRow(canvas, i, y);
			}
		}
		canvas.restore();
	}

	@Override
	public void onInputEvent(InputEvent event) {
		if (event.isDown()) {
			pressScroll = scroll;
			held = false;
		} else if (event.isLongPress()) {
			held = true;
		} else if (event.isMove()) {
			scroll = pressScroll - (event.getY() - event.getStartY());
			notifyDataChanged();
		} else if (isClick(event) && !held) {
			int row = rowAt(event.getY());
			if (row >= 0) {
				onRowClick(row, event.getX() - left, event.getY() - top + scroll - rowTops[row]);
			}
		}
	}

	// The row at screen height y, or -1.
	protected int rowAt(int y) {
		y += scroll - top;
		for (int i = 0; i < rowTops.length - 1; i++) {
			if (y >= rowTops[i] && y < rowTops[i + 1]) {
				return i;
			}
		}
		return -1;
	}
}
