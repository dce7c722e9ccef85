/*
 * Abstract map view that keeps a center, a zoom level and a viewport size, and converts between
 * latitude/longitude and spherical Mercator pixels in a world 256 × 2^zoom pixels wide. Center and
 * zoom changes run under one lock and end in the subclass's redraw. toPixel and toLatLng undo each
 * other, and the view-point methods offset them by the pixel of the view's top-left corner.
 * setPlatform must be called before any view is built.
 */
package unnamed;

 public abstract class MapView
{
	protected volatile LatLng center = new LatLng();
	protected volatile int zoomLevel = 1;


	protected volatile BoundsRect viewport = new BoundsRect();
	protected volatile BoundsRect screen = new BoundsRect();

	protected final Object lock = new Object();

	protected static ImageDecoderFactory platform = null;

	public static void setPlatform(ImageDecoderFactory platform) {
		MapView.platform = platform;
	}

	public static ImageDecoderFactory getPlatform() {
		return platform;
	}

	/**
	 * Drops the first and last character, reads the text before the first comma as longitude and
	 * the text between the first and second commas as latitude, so "(151.2,-33.8,0)" gives
	 * latitude -33.8 and longitude 151.2; input with fewer than two commas throws.
	 */
	public static LatLng parseLatLng(String s) {

		String  s2 = s.trim();
		int l = s2.length();
		s = s2.substring(1, l - 1);
		l = s.indexOf(",");
		String lonText = s.substring(0, l);
		String latText = s.substring(l + 1, s.indexOf(",", l + 1));
		double lat = Double.parseDouble(latText);
		double lon = Double.parseDouble(lonText);

		return new  LatLng(lat, lon);
	}



	public static Point2 toPixel(LatLng latLng, int i) {

		double d = latLng.y;
		double l = latLng.x;

		// Adding 8 makes d1 the world width in pixels, 256 × 2^zoom; at zoom 0 the point (0,0)
		// maps to (128,128).
		i += 8;

		// degrees to radians
		d *= 0.017453292519943295;
		double d1 = MathUtil.pow(2D, i);
		double d2 = d1 / 2D;
		// For longitudes from -180 up this is (lon + 180) scaled to pixels, so -180 lands at x 0.
		l = Math.abs((0.0 - l) - 180D);
		l = l * (d1 / 360D);

		double sind = Math.sin(d);
		// keeps the Mercator formula finite near the poles
		if (sind > 0.9999D) {
			sind = 0.9999D;
		}
		if (sind < -0.9999D) {
			sind = -0.9999D;
		}

		d = d2 + 0.5D * MathUtil.ln((1.0D + sind) / (1.0D - sind)) * -(d1 / 6.2831853071795862D);
		return new Point2(l, d);
	}

	public static LatLng toLatLng(Point2 point2, int i) {
		double d1 = i;
		double d2 = 256D;
		double d3 = 256D;
		double d4 = point2.y / d3;
		// Inverts toPixel's latitude: e is exp(2π(1 − 2y/(256·2^zoom))), and the steps below take
		// atan(sinh) of half its log; y 128 at zoom 0 gives e 1 and latitude 0.
		double e = MathUtil.exp(Math.PI * (1.0D - (d4 + (point2.y - d4 * d3) / d3) * 2.0D / MathUtil.pow(2D, d1)) * 2.0D);
		double d5 = (e - 1.0D) / (e + 1.0D);
		double d6 = 1.0D - d5 * d5;
		// tangent of the latitude
		double d8 = d5 / Math.sqrt(d6);
		boolean negative = false;
		boolean inverted = false;
		// The series below only handles values in [0, 1], so the sign and the reciprocal are taken
		// out here and put back afterwards.
		if (d8 < 0.0D) {
			d8 = -d8;
			negative = true;
		}
		if (d8 > 1.0D) {
			d8 = 1.0D / d8;
			inverted = true;
		}
		double d9;
		if (d8 == 0.0D) {
			d9 = 0.0D;
		} else if (d8 == 1.0D) {
			d9 = negative ? -0.78539816339744828D : 0.78539816339744828D;
		} else {
			// arctangent from its power series
			double d11 = 1.0D;
			// Sums x − x³/3 + x⁵/5 − … until a term falls to 1e-12 or less.
			double d12 = d8;
			for (double d13 = d8 * -1.0D * d8 / (2.0D + 1.0D) * d8; Math.abs(d13) > 1e-12D; d13 = d8 * -1.0D * d8
					* (d11 * 2.0D - 1.0D) / (d11 * 2.0D + 1.0D) * d13) {
				d12 += d13;
				d11 += 1.0D;
			}
			if (inverted) {
				d12 = 1.5707963267948966D - d12;
			}
			if (negative) {
				d12 = -d12;
			}
			d9 = d12;
		}
		double d10 = d9 * 180D / Math.PI;
		double d14 = point2.x / d3;
		double d15 = point2.x - d14 * d3;
		double d16 = MathUtil.pow(2D, d1);
		// Longitude undoes toPixel's x scaling: x 128 at zoom 0 gives 0.
		return new  LatLng(d10, (d14 + d15 / d2) / d16 * 360D - 180D);
	}

	/**
	 * Shifts the center by whole pixels at the current zoom. Positive dx moves east and positive dy
	 * moves south.
	 */
	public void pan(int dx, int dy) {
		synchronized (lock) {
			Point2 point2 = toPixel(center, zoomLevel);
			point2.x = point2.x + dx;
			point2.y = point2.y + dy;
			setCenter(toLatLng(point2, zoomLevel));
		}
	}
	public void setCenter(LatLng centerPoint) {
		synchronized (lock) {
			// Copies into the existing center object, so references from getCenter see the new
			// values.
			center.x = centerPoint.x;
			center.y = centerPoint.y;
			redraw();
		}
	}
	public void setCenterAndZoom(LatLng centerPoint, int zoom) {
		synchronized (lock) {
			zoomLevel = zoom;
			center.x = centerPoint.x;
			center.y = centerPoint.y;
			redraw();
		}
	}
	public final LatLng getCenter() {
		synchronized (lock) {
			// Returns the live center object, not a copy.
			return center;
		}
	}
	public final int getZoomLevel() {
		synchronized (lock) {
			return zoomLevel;
		}
	}
	protected abstract void redraw();
	public void zoomToBounds(final GeoBounds geoBounds) {
		synchronized (lock) {
			final LatLng origin = geoBounds.getOrigin();
			final LatLng farCorner = geoBounds.getFarCorner();
			final LatLng center = new LatLng();
			center.x = (origin.x + farCorner.x) / 2.0;
			center.y = (origin.y + farCorner.y) / 2.0;
			Point2 pixel = null;
			Point2 pixel2 = null;
			// Picks the deepest zoom from 17 down whose pixel span fits strictly inside the
			// viewport: a 1°-wide box at the equator in a 240-pixel view spans 182 pixels at zoom
			// 8 and 364 at zoom 9, so zoom 8 wins. If no zoom fits, nothing changes.
			for (int i = 17; i >= 0; --i) {
				pixel = toPixel(origin, i);
				pixel2 = toPixel(farCorner, i);
				final double spanX = Math.abs(pixel.x - pixel2.x);
				final double spanY = Math.abs(pixel.y - pixel2.y);
				if (spanX < this.viewport.width && spanY < this.viewport.height) {
					this.zoomLevel = i;
					this.setCenterAndZoom(center, i);
					break;
				}
			}

		}
	}

	public final int getViewWidth() {
		return viewport.width;
	}

	public final int getViewHeight() {
		return viewport.height;
	}


	protected MapView(int width, int height) {
		// platform must already be set, or this throws NullPointerException.
		ScreenInfo decoder = platform.createDecoder();
		screen.x = 0;
		screen.y = 0;
		screen.width = decoder.getWidth();
		screen.height = decoder.getHeight();
		viewport.x = 0;
		viewport.y = 0;
		viewport.width = width;
		viewport.height = height;
	}

	public final Point2 toViewPoint(LatLng latLng) {
		Point2 point2 = toPixel(center, zoomLevel);
		// Top-left pixel of the view: the center's pixel minus half the viewport.
		Point2 point3 = new Point2(point2.x - viewport.width / 2D, point2.y - viewport.height / 2D);
		point2 = toPixel(latLng, zoomLevel);
		point2.x = point2.x - point3.x;
		point2.y = point2.y - point3.y;

		// Adding 0.5 before the cast rounds non-negative values to the nearest pixel; the center
		// itself lands on (120,160) in a 240×320 view.
		int i = (int)(point2.x + 0.5D);
		int i2 = (int)(point2.y + 0.5D);

		return new Point2(i, i2);
	}
	public final LatLng fromViewPoint(Point2 point2) {

		Point2 point3 = toPixel(center, zoomLevel);
		Point2 point4 = new Point2(point3.x - viewport.width / 2D, point3.y - viewport.height / 2D);
		Point2 point5 = new Point2(point2.x, point2.y);
		point5.x = point5.x + point4.x;
		point5.y = point5.y + point4.y;
		return toLatLng(point5, zoomLevel);
	}

	protected static Point2 tileCoordinates(double lat, double lon, int zoom)
	{
		LatLng location=new LatLng(lat,lon);
		Point2 point2 = toPixel(location, zoom);
		int x1=toTileIndex(point2.x/256.0D);
		int y1=toTileIndex(point2.y/256.0D);
		return new Point2(x1,y1);
	}

	private static int toTileIndex(double d)
	{
		// Rounds toward zero, so a pixel x of 300 gives tile 1 and -300 gives -1.
		if (d < 0.0D)
		{
			return (int)Math.ceil(d);
		} else
		{
			return (int)Math.floor(d);
		}
	}
}
