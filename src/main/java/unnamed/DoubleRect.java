package unnamed;

/**
 * Rectangle of doubles: world pixels in the map views, degrees in GeoBounds (x longitude, y
 * latitude).
 */
public class DoubleRect {

	public double x;
	public double y;
	public double width;
	public double height;

	public DoubleRect(double x, double y, double width, double height) {
		set(x, y, width, height);
	}

	public final void set(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * True only when both rectangles have area and overlap with positive area; rectangles that
	 * merely touch at an edge do not intersect.
	 */
	public final boolean intersects(double x, double y, double width, double height) {
		return this.width > 0 && this.height > 0 && width > 0 && height > 0
				&& x < this.x + this.width && this.x < x + width
				&& y < this.y + this.height && this.y < y + height;
	}

	public final double getCenterX() {
		return x + width / 2;
	}

	public final double getCenterY() {
		return y + height / 2;
	}

	/**
	 * Returns the part this rectangle shares with other as a new rectangle; for a tile and the
	 * buffer, its x and y are where the visible part of the tile starts.
	 */
	public final DoubleRect intersection(DoubleRect other) {
		double x1 = Math.max(x, other.x);
		double y1 = Math.max(y, other.y);
		double x2 = Math.min(x + width, other.x + other.width);
		double y2 = Math.min(y + height, other.y + other.height);
		return new DoubleRect(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * Edges count as inside.
	 */
	public final boolean contains(double x, double y) {
		return x >= this.x && x <= this.x + width && y >= this.y && y <= this.y + height;
	}

	/**
	 * Grows the rectangle just enough to cover the point; a rectangle of no size at one point
	 * grows into the box of all points added.
	 */
	public final void include(double x, double y) {
		double x1 = Math.min(this.x, x);
		double y1 = Math.min(this.y, y);
		double x2 = Math.max(this.x + width, x);
		double y2 = Math.max(this.y + height, y);
		set(x1, y1, x2 - x1, y2 - y1);
	}
}
