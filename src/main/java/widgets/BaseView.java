package widgets;

import app.controls.DataList;
import graphics.Canvas;
import graphics.Color;
import graphics.InputEvent;
import graphics.Layout;
import graphics.PaintStyle;

/**
 * A view of a grid of cells inside a border. width and height are the area inside the border,
 * which starts at insetLeft, insetTop; the subclass sets rows and columns and sizes the cells.
 */
public class BaseView extends DataList {
	protected int rows, columns;
	protected int cellWidth, cellHeight;
	protected int insetLeft, insetTop;
	private int borderWidth;
	private Color textColor;

	public BaseView(DataList parent) {
		super(parent);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	// Colour of the view's text and border.
	public void setTextColor(Color color) {
		textColor = color;
	}

	@Override
	public void measure(int width, int height) {
		super.measure(width - 2 * borderWidth, height - 2 * borderWidth);
	}

	@Override
	public void layout(int left, int top) {
		insetLeft = left + borderWidth;
		insetTop = top + borderWidth;
		super.layout(left, top);
	}

	@Override
	public void onDraw(Canvas canvas) {
		paint(canvas);
	}

	// Draws the border; subclasses draw the cells over it.
	public void paint(Canvas canvas) {
		if (borderWidth > 0 && textColor != null) {
			Layout frame = paint(textColor, PaintStyle.STROKE);
			frame.setStrokeWidth(borderWidth);
			canvas.drawRect(left + borderWidth / 2, top + borderWidth / 2, width + borderWidth, height + borderWidth, frame);
		}
	}

	@Override
	public void onInputEvent(InputEvent event) {
		handleTouch(event);
	}

	public void handleTouch(InputEvent event) {
	}
}
