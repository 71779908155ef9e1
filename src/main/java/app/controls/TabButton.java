package app.controls;

import core.Analytics;
import core.Colors;
import graphics.Align;
import graphics.Bitmap;
import graphics.Canvas;
import graphics.Color;
import graphics.Layout;
import graphics.PaintStyle;
import text.TextFit;
import widgets.ButtonShape;

// A button with a text label and an optional icon above it.
public class TabButton extends ClickSource {
	private int label;
	private String text;
	private String icon;
	private Bitmap iconBitmap;
	private Color backgroundColor = Colors.primary;
	private Color textColor = Colors.white;
	private Color tint;
	private ButtonShape shape = ButtonShape.ROUNDED;
	private boolean autoSize = true;
	private boolean selectable;
	private boolean selected;

	public TabButton(DataList parent, int label) {
		this(parent, label, null, null);
	}

	public TabButton(DataList parent, int label, ClickListener listener) {
		this(parent, label, null, listener);
	}

	public TabButton(DataList parent, int label, String icon, ClickListener listener) {
		super(parent, listener);
		this.icon = icon;
		setLabel(label);
	}

	public int getLabel() {
		return label;
	}

	public void setLabel(int label) {
		this.label = label;
		text = text(label);
	}

	public void setLabel(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setBackgroundColor(Color color) {
		backgroundColor = color;
	}

	public void setTextColor(Color color) {
		textColor = color;
	}

	// Colour of the button while selected.
	public void setTint(Color color) {
		tint = color;
	}

	public void setShape(ButtonShape shape) {
		this.shape = shape;
	}

	// With auto size on, the button takes the width its label needs.
	public void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	// A selectable button flips its selected state on each press.
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setWidth(int width) {
		measure(width, height);
	}

	// Sizes the button to hold its label: square at least, wider for a long label.
	public void pack() {
		int h = height > 0 ? height : width;
		measure(Math.max(width, preferredWidth(h)), h);
	}

	public int preferredWidth(int h) {
		return textPaint(h).measureWidth(text) + h / 2;
	}

	@Override
	public void measure(int width, int height) {
		super.measure(autoSize && height > 0 ? Math.max(width, preferredWidth(height)) : width, height);
	}

	@Override
	protected void click() {
		if (selectable) {
			selected = !selected;
		}
		super.click();
	}

	private Layout textPaint(int h) {
		Layout paint = Analytics.Instance.createLayout();
		paint.setColor(textColor);
		paint.setTextSize(icon != null ? h / 4 : h * 2 / 5);
		paint.setAlign(Align.CENTER);
		paint.setStyle(PaintStyle.FILL);
		return paint;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Color color = selected && tint != null ? tint : backgroundColor;
		if (color != null) {
			Layout fill = paint(color, PaintStyle.FILL);
			int radius = shape == ButtonShape.ROUNDED ? height / 5 : 0;
			canvas.drawRoundRect(left, top, width, height, radius, radius, fill);
		}
		int textY = top + height / 2;
		if (icon != null) {
			int size = height / 2;
			if (iconBitmap == null || iconBitmap.getHeight() != size) {
				iconBitmap = Analytics.Instance.loadBitmap(icon, size, size);
			}
			canvas.drawBitmap(iconBitmap, left + (width - size) / 2, top + height / 10);
			textY = top + height * 4 / 5;
		}
		Layout paint = textPaint(height);
		// A label of a button that does not size itself to it fits the button's width.
		if (!autoSize) {
			TextFit.fit(text, width - paint.getTextSize() / 2, paint.getTextSize(), paint);
		}
		if (!enabled) {
			paint.setColor(Colors.secondaryText);
		}
		canvas.drawText(text, left + width / 2, textY, paint);
	}
}
