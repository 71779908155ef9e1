/*
 * Draws up to three nested layers: a border rectangle inset by margin, a fill rectangle inset by
 * margin plus border, and the icon centred in the view. The icon is scaled from the fill's shorter
 * side, to nine tenths while active and seven tenths otherwise. The loaded bitmap is cached and
 * loaded again only after setIcon names a different icon or the computed size changes.
 */
package app.controls;

import core.Analytics;
import graphics.Bitmap;
import graphics.Canvas;
import graphics.Color;

// A button showing an icon, with an optional border and fill around it.
public class ImageButton extends ClickSource {
	private String icon;
	private Bitmap bitmap;
	private int margin;
	private int border;
	private Color borderColor;
	private Color fillColor;
	private boolean checked;

	public ImageButton(DataList parent, String icon) {
		this(parent, icon, null);
	}

	public ImageButton(DataList parent, String icon, ClickListener listener) {
		super(parent, listener);
		this.icon = icon;
	}

	public void setIcon(String icon) {
		// Clearing the cache here is what makes onDraw load the new icon.
		if (!icon.equals(this.icon)) {
			bitmap = null;
		}
		this.icon = icon;
	}

	// The icon sits inside margin and border; the border is drawn in borderColor over fillColor.
	public void setLayout(int margin, int border, Color borderColor, Color fillColor) {
		this.margin = margin;
		this.border = border;
		this.borderColor = borderColor;
		this.fillColor = fillColor;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isSelected() {
		return checked;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (border > 0 && borderColor != null) {
			// The fill is painted over this rectangle's inner part, so only a ring border pixels
			// wide stays visible; for example, width 100, margin 4 and border 2 give a 92-wide
			// border and an 88-wide fill at inset 6.
			fill(canvas, left + margin, top + margin, width - 2 * margin, height - 2 * margin, borderColor);
		}
		int inset = margin + border;
		int w = width - 2 * inset, h = height - 2 * inset;
		if (fillColor != null) {
			fill(canvas, left + inset, top + inset, w, h, fillColor);
		}
		// For example, an 88 by 60 fill gives 60 * 9 / 10 = 54 while active and 42 while inactive.
		int size = Math.min(w, h) * (active ? 9 : 7) / 10;
		if (size <= 0) {
			return;
		}
		if (bitmap == null || bitmap.getWidth() != size) {
			bitmap = Analytics.Instance.loadBitmap(icon, size, size);
		}
		canvas.drawBitmap(bitmap, left + (width - size) / 2, top + (height - size) / 2);
	}
}
