package geom;

/** A point on the screen, in pixels. */
public class Point {
	private int x, y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	// The point the fraction t of the way from this one to the other: 0 gives this, 1 the other.
	public Point lerp(Point other, double t) {
		return new Point((int) Math.round(x + (other.x - x) * t), (int) Math.round(y + (other.y - y) * t));
	}

	public double distanceTo(Point other) {
		return Math.hypot(other.x - x, other.y - y);
	}

	// Moves the point down by dy pixels (up when dy is negative).
	public void shift(int dy) {
		y += dy;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
