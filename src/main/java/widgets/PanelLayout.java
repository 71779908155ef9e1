package widgets;

import app.controls.DataList;
import graphics.Canvas;
import graphics.InputEvent;
import java.util.ArrayList;

/**
 * Stacks views in a column (vertical) or a row. Each view gets a fixed size in pixels (mode 2) or
 * a share of what is left, weighted by its size (mode 1); across, it takes the whole panel.
 */
public class PanelLayout extends DataList {
	public static final int WEIGHT = 1, FIXED = 2;

	private boolean vertical;
	private ArrayList<DataList> views = new ArrayList<DataList>();
	private ArrayList<int[]> sizes = new ArrayList<int[]>();
	private int margin, padding, spacing;

	public PanelLayout(DataList parent, boolean vertical) {
		super(parent);
		this.vertical = vertical;
	}

	public void add(DataList view, int size, int mode) {
		views.add(view);
		sizes.add(new int[] { size, mode });
	}

	// Gives a view already in the panel a new size.
	public void replace(DataList view, int size, int mode) {
		sizes.set(views.indexOf(view), new int[] { size, mode });
		arrange();
	}

	// Space outside the views' area.
	public void setMargin(int margin) {
		this.margin = margin;
	}

	// Space inside the margin, around the views.
	public void setPadding(int padding) {
		this.padding = padding;
	}

	// Space between neighbouring views.
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void arrange() {
		onLayout(width, height);
	}

	@Override
	public void onLayout(int width, int height) {
		int inset = margin + padding;
		int length = (vertical ? height : width) - 2 * inset - spacing * Math.max(0, views.size() - 1);
		int across = (vertical ? width : height) - 2 * inset;
		int weights = 0;
		for (int[] size : sizes) {
			if (size[1] == FIXED) {
				length -= size[0];
			} else {
				weights += size[0];
			}
		}
		int at = inset;
		for (int i = 0; i < views.size(); i++) {
			int[] size = sizes.get(i);
			int along = size[1] == FIXED ? size[0] : weights == 0 ? 0 : Math.max(0, length) * size[0] / weights;
			if (vertical) {
				views.get(i).setBounds(left + inset, top + at, across, along);
			} else {
				views.get(i).setBounds(left + at, top + inset, along, across);
			}
			at += along + spacing;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		for (DataList view : views) {
			view.draw(canvas);
		}
	}

	@Override
	public void onInputEvent(InputEvent event) {
		for (DataList view : views) {
			if (view.handleInput(event)) {
				view.onInputEvent(event);
				return;
			}
		}
	}
}
