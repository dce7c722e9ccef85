package unnamed;

/**
 * The service client of the map view, with every sender assigned.
 */
public final class ServiceClient extends ServiceClientBase {

    public ServiceClient() {
        geocoder = new Geocoder();
        reverseGeocoder = new SearchSession();
        directionsLoader = new DirectionsLoader();
        ipRequest = new StateHolder();
    }
}
