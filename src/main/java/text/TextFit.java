package text;

import graphics.Layout;

// Finds the text size at which a text fits a width.
public class TextFit {
	// The largest size up to maxSize (at least 1) at which text fits width; the paint is left at it.
	public static int fit(String text, int width, int maxSize, Layout paint) {
		int size = maxSize;
		paint.setTextSize(size);
		while (size > 1 && paint.measureWidth(text) > width) {
			paint.setTextSize(--size);
		}
		return size;
	}
}
