package unnamed;

/**
 * The points of a route decoded from Google's encoded polyline, with the zoom level of each
 * point. Points have latitude in y and longitude in x.
 */
public final class RoutePath {

	/** Zoom levels per detail level, the divisor RouteOverlay uses to pick points by zoom. */
	public int zoomFactor;

	private LatLng[] points;
	private int[] levels;

	private RoutePath() {
	}

	/**
	 * Decodes encodedPoints: each value is a run of 5-bit chunks (character - 63), low chunk
	 * first, with 0x20 set on every chunk but the last; the lowest bit of the value is the sign.
	 * Values come in pairs, latitude then longitude, each a difference from the previous point
	 * in units of 1e-5 degrees. encodedLevels has one character per point (character - 63). The
	 * colour, width and opacity are not kept: the route pen is TileMapView's style.
	 */
	public static RoutePath create(int color, int width, double opacity, String encodedPoints, int zoomFactor,
			String encodedLevels, int numLevels) {
		RoutePath path = new RoutePath();
		path.zoomFactor = zoomFactor;
		path.levels = WeightTable.charsToInts(encodedLevels);

		int[] chunks = WeightTable.charsToInts(encodedPoints);
		LatLng[] points = new LatLng[chunks.length / 2 + 1];
		int count = 0;
		int lat = 0;
		int lng = 0;
		int i = 0;
		while (i < chunks.length) {
			int[] value = new int[2];
			for (int k = 0; k < 2; k++) {
				int shift = 0;
				int result = 0;
				int b;
				do {
					b = chunks[i++];
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				value[k] = ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
			}
			lat += value[0];
			lng += value[1];
			points[count++] = new LatLng(lat * 1e-5, lng * 1e-5);
		}
		path.points = new LatLng[count];
		System.arraycopy(points, 0, path.points, 0, count);
		return path;
	}

	public final LatLng getPoint(int i) {
		return points[i];
	}

	public final int size() {
		return points.length;
	}

	public final int getLevel(int i) {
		return levels[i];
	}
}
