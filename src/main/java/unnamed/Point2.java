package unnamed;

/**
 * A mutable pair of doubles. Map views use it for pixel positions; LatLng keeps longitude in x and
 * latitude in y.
 */
public class Point2 {

	public double x;
	public double y;

	public Point2() {
	}

	public Point2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Copies the coordinates, so later changes to p do not reach this point.
	 */
	public Point2(Point2 p) {
		this(p.x, p.y);
	}
}
