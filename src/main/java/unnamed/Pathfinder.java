package unnamed;

import java.util.Vector;

/**
 * Picks the part of a route that one tile has to draw.
 */
final class Pathfinder {

	/** Geographic box of the tile: x longitude, y latitude. */
	private final GeoBounds bounds;

	Pathfinder(GeoBounds bounds) {
		this.bounds = bounds;
	}

	/**
	 * Returns the points from the start of the first segment whose box meets the bounds to the
	 * end of the last such segment, so that the result is still one piece of the route and a
	 * segment crossing the tile with no point inside it is kept. A route that never comes near
	 * the bounds gives an empty vector.
	 */
	public final Vector findPath(Vector points) {
		int first = -1;
		int last = -1;
		for (int i = 0; i + 1 < points.size(); i++) {
			LatLng a = (LatLng) points.elementAt(i);
			LatLng b = (LatLng) points.elementAt(i + 1);
			if (Math.min(a.x, b.x) <= bounds.x + bounds.width && Math.max(a.x, b.x) >= bounds.x
					&& Math.min(a.y, b.y) <= bounds.y + bounds.height && Math.max(a.y, b.y) >= bounds.y) {
				if (first < 0) {
					first = i;
				}
				last = i + 1;
			}
		}
		Vector path = new Vector();
		for (int i = first; first >= 0 && i <= last; i++) {
			path.addElement(points.elementAt(i));
		}
		return path;
	}
}
