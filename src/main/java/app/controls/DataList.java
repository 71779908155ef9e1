package app.controls;

import core.Analytics;
import game.view.PackChoice;
import graphics.Canvas;
import graphics.Color;
import graphics.InputEvent;
import graphics.Layout;
import graphics.PaintStyle;

/**
 * Base of every view: a rectangle in screen coordinates owned by a parent view. Its container
 * gives it a size (measure) and a place (layout), draws it and hands it the input events that
 * fall inside it.
 */
public class DataList {
	protected DataList parent;
	public int left, top, width, height;
	// Where the content is drawn: left and top less any scroll of an enclosing ScrollGrid.
	public int originX, originY;
	protected boolean visible = true;
	protected boolean active = true;
	protected Color background;

	public DataList(DataList parent) {
		this.parent = parent;
	}

	public DataList getParent() {
		return parent;
	}

	// The screen this view is shown in.
	public PackChoice choice() {
		DataList view = parent;
		while (view != null && !(view instanceof PackChoice)) {
			view = view.parent;
		}
		return (PackChoice) view;
	}

	public void measure(int width, int height) {
		boolean changed = width != this.width || height != this.height;
		this.width = width;
		this.height = height;
		if (changed) {
			onSizeChanged(width, height);
		}
	}

	public void layout(int left, int top) {
		this.left = originX = left;
		this.top = originY = top;
		onLayout(width, height);
	}

	public void setBounds(int x, int y, int w, int h) {
		measure(w, h);
		layout(x, y);
	}

	// Called when the size changes, before the view is placed.
	public void onSizeChanged(int w, int h) {
	}

	// Called whenever the view is placed: containers place their children here.
	public void onLayout(int width, int height) {
	}

	// Height of what the view shows, which a ScrollGrid scrolls through.
	public int getContentLength() {
		return height;
	}

	public void draw(Canvas canvas) {
		if (!visible) {
			return;
		}
		if (background != null) {
			fill(canvas, left, top, width, height, background);
		}
		onDraw(canvas);
	}

	public void onDraw(Canvas canvas) {
	}

	// True when the event falls inside this visible view.
	public boolean handleInput(InputEvent event) {
		return visible && contains(event.getX(), event.getY());
	}

	public void onInputEvent(InputEvent event) {
	}

	// A release close to where the press started.
	protected static boolean isClick(InputEvent event) {
		return event.isTap() && event.getDuration() < Analytics.Instance.getSettings().scale(12);
	}

	public boolean contains(int x, int y) {
		return x >= left && y >= top && x < left + width && y < top + height;
	}

	public void setStyle(Color color) {
		background = color;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public void setPosition(int x, int y) {
		layout(x, y);
	}

	public void setSize(int w, int h) {
		measure(w, h);
	}

	public int getX() {
		return left;
	}

	public int getY() {
		return top;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	// The view's unscrolled position, which input coordinates are taken relative to.
	public int getScrollX() {
		return left;
	}

	public int getScrollY() {
		return top;
	}

	protected static Layout paint(Color color, PaintStyle style) {
		Layout paint = Analytics.Instance.createLayout();
		paint.setColor(color);
		paint.setStyle(style);
		return paint;
	}

	protected static void fill(Canvas canvas, int x, int y, int w, int h, Color color) {
		canvas.drawRect(x, y, w, h, paint(color, PaintStyle.FILL));
	}

	protected static String text(int id) {
		return id == 0 ? "" : Analytics.Instance.getString(id);
	}
}
