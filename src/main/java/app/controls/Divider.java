package app.controls;

import core.Colors;
import graphics.Color;

// A line between two views, drawn only while active.
public class Divider extends DataList {
	public Divider(DataList parent) {
		this(parent, Colors.foreground);
	}

	public Divider(DataList parent, Color color) {
		super(parent);
		background = color;
	}

	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		visible = active;
	}
}
