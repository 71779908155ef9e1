/*
 * Wraps the text with TextFlow.lines at the label's width less one text size, which is the
 * configured size or scale(16) when that is 0. A line is five quarters of a text size tall.
 * measure computes the height from those lines when auto height is on or the height asked for is
 * negative. onDraw starts at firstLine and stops at the first line that would pass the bottom
 * edge. Dragging a scrollable label changes firstLine.
 */
package app.controls;

import app.render.TextFlow;
import core.Analytics;
import core.Colors;
import graphics.Align;
import graphics.Canvas;
import graphics.Color;
import graphics.InputEvent;
import graphics.Layout;
import graphics.PaintStyle;
import graphics.PointerEvent;
import java.util.ArrayList;

// Text wrapped to the label's width; with auto height the label grows to hold all lines.
public class TextLabel extends DataList {
	private String text = "";
	private int textSize;
	private Color textColor = Colors.foreground;
	private Align align = Align.LEFT;
	private boolean autoHeight;
	private boolean scrollable;
	private boolean singleLine;
	private boolean centered;
	// Index of the first line shown.
	private int firstLine;
	/**
	 * firstLine at the moment of the press; a drag offsets from this, not from the current line.
	 */
	private int pressLine;

	public TextLabel(DataList parent) {
		this(parent, "");
	}

	public TextLabel(DataList parent, int textId) {
		this(parent, text(textId));
	}

	public TextLabel(DataList parent, String text) {
		super(parent);
		this.text = text;
	}

	public void setText(String text) {
		// Null becomes empty text, and the view returns to the first line.
		this.text = text == null ? "" : text;
		firstLine = 0;
	}

	public void setContent(int textId) {
		setText(text(textId));
	}

	public String getText() {
		return text;
	}

	// Number of lines at the current width; 0 for an empty label.
	public int getCount() {
		return text.length() == 0 ? 0 : lines().size();
	}

	public void setTextSize(int size) {
		textSize = size;
	}

	public void setTextColor(Color color) {
		textColor = color;
	}

	public void setAlign(Align align) {
		this.align = align;
	}

	public void setAutoHeight(boolean autoHeight) {
		this.autoHeight = autoHeight;
	}

	// A scrollable label moves its lines with a drag.
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	// True shows the first line only.
	public void setMaxLines(boolean singleLine) {
		this.singleLine = singleLine;
	}

	// True centres the lines vertically.
	public void setLayout(boolean centered) {
		this.centered = centered;
	}

	// Scrolls to the given line.
	public void setValue(int line) {
		firstLine = line;
	}

	public boolean containsPoint(PointerEvent event) {
		return contains(event.getX(), event.getY());
	}

	@Override
	public void measure(int width, int height) {
		// The width is stored before the height is computed so the lines wrap at the new width; as
		// a result, super.measure sees a change, and calls onSizeChanged, only when the height
		// differs.
		this.width = width;
		super.measure(width, autoHeight || height < 0 ? textHeight() : height);
	}

	private int size() {
		return textSize > 0 ? textSize : Analytics.Instance.getSettings().scale(16);
	}

	private Layout textPaint() {
		Layout paint = Analytics.Instance.createLayout();
		paint.setTextSize(size());
		paint.setColor(textColor);
		paint.setStyle(PaintStyle.FILL);
		paint.setAlign(align);
		return paint;
	}

	private ArrayList<String> lines() {
		// Half a text size is left on each side, matching the x of left-aligned and right-aligned
		// lines in onDraw.
		ArrayList<String> lines = TextFlow.lines(text, width - size(), textPaint());
		return singleLine ? new ArrayList<String>(lines.subList(0, 1)) : lines;
	}

	private int lineHeight() {
		// With a text size of 16 a line is 20 tall.
		return size() * 5 / 4;
	}

	private int textHeight() {
		// For example, three lines at size 16 give 3 * 20 + 8 = 68.
		return getCount() * lineHeight() + size() / 2;
	}

	@Override
	public void onInputEvent(InputEvent event) {
		if (scrollable && event.isDown()) {
			pressLine = firstLine;
		} else if (scrollable && event.isMove()) {
			int line = pressLine - (event.getY() - event.getStartY()) / lineHeight();
			firstLine = Math.max(0, Math.min(getCount() - 1, line));
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		Layout paint = textPaint();
		ArrayList<String> lines = lines();
		int x = align == Align.CENTER ? left + width / 2 : align == Align.RIGHT ? left + width - size() / 2 : left + size() / 2;
		// y is a line's top; each step adds a line height, and the baseline is drawn a quarter
		// size above the line's bottom.
		int y = top + size() / 4;
		if (centered) {
			y = top + (height - lines.size() * lineHeight()) / 2;
		}
		for (int i = firstLine; i < lines.size(); i++) {
			y += lineHeight();
			// Lines that would reach below the label are not drawn.
			if (y > top + height) {
				break;
			}
			canvas.drawText(lines.get(i), x, y - size() / 4, paint);
		}
	}
}
