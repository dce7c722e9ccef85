/*
 * Point with y as latitude and x as longitude; the public constructors take latitude first, and
 * equality between two of them compares both coordinates exactly.
 */
package unnamed;

public final class LatLng extends Point2 
{

	public LatLng() {
	}

	public LatLng(LatLng latLng) {
		this(latLng.y, latLng.x);
	}
	public LatLng(double extY, double extX) {
		this(extY, extX, true);
	}
	private LatLng(double extY, double extX,boolean b) {
		x = extX;
		y = extY;
	}
	public final boolean equals(Object obj) {
		if (obj instanceof LatLng) {
			LatLng latLng = this;
			LatLng latLng2 = (LatLng) obj;
			return latLng.x == latLng2.x && latLng.y == latLng2.y;
		} else {
			return super.equals(obj);
		}
	}


}
