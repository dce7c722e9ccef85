package unnamed;

/**
 * The service client of the map view, with every sender assigned.
 */
public final class ServiceClient extends ServiceClientBase {

    public ServiceClient() {
        searchResult = new Geocoder();
        infoSender = new SearchSession();
        alertSender = new DirectionsLoader();
        ipRequest = new StateHolder();
    }
}
