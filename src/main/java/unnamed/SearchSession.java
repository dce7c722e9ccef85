package unnamed;

import java.util.Hashtable;

/**
 * Reverse geocoder: looks up the address at a point given as "lat,lng" and hands it to the map
 * screen's controller.
 */
public final class SearchSession {
    Hashtable cache = new Hashtable();
    MapScreenController callback = null;
    private SearchResponseHandler handler = null;

    private static int keyIndex = 0;

    public SearchSession() {
        handler = new SearchResponseHandler(this);
    }

    /**
     * type is the map type; types 3, 15 and 17 use the ditu.google.cn endpoint, as Geocoder does.
     */
    public final void request(int type, String query, MapScreenController callback) {
        boolean useChinaEndpoint = (type == 15 || type == 3 || type == 17);
        String apiKey = "YOUR_API_KEY_" + (keyIndex + 1);
        this.callback = callback;
        GeocodeResult result = (GeocodeResult)this.cache.get(query);
        if (result == null) {
            if (!useChinaEndpoint) {
                HttpRequest.startRequest("http://maps.google.com/maps/geo",
                    new KeyPair[] {
                        new KeyPair("q", query),
                        new KeyPair("output", "json"),
                        new KeyPair("oe", "utf8"),
                        new KeyPair("key", apiKey),
                        null}, null, this.handler, this);
            } else {
                HttpRequest.startRequest("http://ditu.google.cn/maps/geo",
                    new KeyPair[] {
                        new KeyPair("q", query),
                        new KeyPair("output", "json"),
                        new KeyPair("oe", "utf8"),
                        new KeyPair("ie", "utf8"),
                        new KeyPair("key", apiKey),
                        null}, null, this.handler, this);
            }
        } else {
            callback.onAddressSelected(new GeocodeResult[] {result});
        }
        // rotate to the next key for the following request
        keyIndex = (keyIndex + 1) % 10;
    }
}
