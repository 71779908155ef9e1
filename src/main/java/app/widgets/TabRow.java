package app.widgets;

import app.controls.ClickListener;
import app.controls.DataList;
import app.controls.TabButton;
import core.Colors;
import graphics.Align;
import graphics.Canvas;
import graphics.InputEvent;
import java.util.ArrayList;

/**
 * A menu of icon tabs in rows of four, shown by the navigator at the top or bottom of the screen.
 * Views added with addChild take the cell given; the tabs fill the other cells in order.
 */
public class TabRow extends DataList {
	private static final int COLUMNS = 4;

	private TabButton[] tabs;
	private ArrayList<DataList> cells = new ArrayList<DataList>();
	private Align align = Align.TOP;

	public TabRow(DataList parent, int[] labels, String[] icons, ClickListener[] listeners) {
		super(parent);
		tabs = new TabButton[labels.length];
		for (int i = 0; i < labels.length; i++) {
			tabs[i] = new TabButton(this, labels[i], icons[i], listeners[i]);
			tabs[i].setAutoSize(false);
			tabs[i].setBackgroundColor(Colors.primary);
			cells.add(tabs[i]);
		}
	}

	public TabButton[] getTabs() {
		return tabs;
	}

	public void addChild(DataList view, int row, int column) {
		cells.add(Math.min(cells.size(), row * COLUMNS + column), view);
	}

	public void setAlign(Align align) {
		this.align = align;
	}

	@Override
	public void onLayout(int width, int height) {
		int cell = width / COLUMNS;
		int rows = (cells.size() + COLUMNS - 1) / COLUMNS;
		int y0 = align == Align.BOTTOM ? top + height - rows * cell : top;
		for (int i = 0; i < cells.size(); i++) {
			cells.get(i).setBounds(left + i % COLUMNS * cell, y0 + i / COLUMNS * cell, cell, cell);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		for (DataList view : cells) {
			view.draw(canvas);
		}
	}

	@Override
	public void onInputEvent(InputEvent event) {
		for (DataList view : cells) {
			if (view.handleInput(event)) {
				view.onInputEvent(event);
			}
		}
	}
}
