package unnamed;

/**
 * Container for routing information associated with a geographic path.
 * Specifies the start and stop coordinates for the path segment along with
 * the associated distance.
 */
public final class RouteInfo extends MapItem {
	/**
	 * RouteDetailScreen shows distance divided by 1000 with a "km" suffix, and shows description
	 * before it.
	 */
	public LatLng startPoint;
	public int startIndex;
	public LatLng endPoint;
	public int endIndex;
	public String description;
	public double distance;

	//-------------------------------------------------------------------------
	/**
	 * Constructor.
	 */
	RouteInfo() {

	}
}
