package unnamed;

/**
 * Receives the results of a geocode request.
 */
public interface GeocodeCallback {

    /**
     * results is null when nothing was found or the request failed.
     */
    void showAddresses(GeocodeResult[] results);

    /**
     * total is 0 when the length of the response is unknown.
     */
    void updateProgress(int done, int total);
}
