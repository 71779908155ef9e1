package app.drawing;

import graphics.Canvas;
import graphics.Layout;

// Draws the mark of a checked box: a tick, or a cross for a crossed-out value.
public class ToggleDrawer {
	// (x, y) is the foot of the tick; size its width; stroke the line width.
	public static void draw(Canvas canvas, int x, int y, int size, int stroke, boolean cross, Layout paint) {
		paint.setStrokeWidth(Math.max(1, stroke / 2));
		int half = size / 2;
		if (cross) {
			canvas.drawLine(x - half, y - size, x + half, y, paint);
			canvas.drawLine(x - half, y, x + half, y - size, paint);
		} else {
			canvas.drawLine(x - half, y - half, x, y, paint);
			canvas.drawLine(x, y, x + half, y - size, paint);
		}
	}
}
