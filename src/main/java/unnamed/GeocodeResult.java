package unnamed;

/**
 * One address found by a geocode or reverse geocode request: the address text is the inherited
 * name, location is where it lies.
 */
public final class GeocodeResult extends MapItem {
    public LatLng location = null;

    public GeocodeResult() {
    }

    public final void setLocation(LatLng location) {
        this.location = location;
    }
}
