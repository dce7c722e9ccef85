package unnamed;

/**
 * Rectangle of ints with public fields, used for screen, viewport and buffer areas.
 */
public final class BoundsRect {

	public int x;
	public int y;
	public int width;
	public int height;

	public BoundsRect() {
	}

	public BoundsRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Edges count as inside.
	 */
	public final boolean contains(int x, int y) {
		return x >= this.x && x <= this.x + width && y >= this.y && y <= this.y + height;
	}

	/**
	 * True only when the two overlap with positive area; touching edges do not count.
	 */
	public final boolean intersects(BoundsRect r) {
		return width > 0 && height > 0 && r.width > 0 && r.height > 0
				&& r.x < x + width && x < r.x + r.width
				&& r.y < y + height && y < r.y + r.height;
	}
}
