/*
 * Rectangle in degrees with x as longitude and y as latitude, built from coordinates or from two
 * corners and turned back into corner points for map code.
 */
package unnamed;

public final class GeoBounds extends DoubleRect
{

	public GeoBounds() {
		this(0.0, 0.0, 0.0, 0.0);
	}


	public GeoBounds(final GeoBounds geoBounds) {
		this(geoBounds.x, geoBounds.y, geoBounds.width, geoBounds.height);
	}

	public GeoBounds(final double n, final double n2, final double n3, final double n4) {
		super(n, n2, n3, n4);
	}


	/**
	 * Size is the second corner minus the first, so swapped corners give a negative size that
	 * isEmpty reports as empty.
	 */
	public GeoBounds(final LatLng latLng, final LatLng latLng2) {
		this(latLng.x, latLng.y, latLng2.x - latLng.x, latLng2.y - latLng.y);
	}


	public final LatLng getOrigin() {
		return new LatLng(this.y, this.x);
	}


	public final LatLng getFarCorner() {
		return new LatLng(this.y + this.height, this.x + this.width);
	}

	public final boolean isEmpty() {
		return this.width <= 0.0 || this.height <= 0.0;
	}


}
