/*
 * Sends a directions query over HTTP to one of two hosts, chosen by the request type, and attaches
 * an API key taken in turn from a static list shared by every loader. The response goes to a
 * DirectionsResultHandler built with this loader. The query and callback are stored in
 * package-visible fields before the request starts.
 */
package unnamed;

public final class DirectionsLoader {
    private String key = "YOUR_MAPS_API_KEY_10"; 
    private DirectionsResultHandler listener = null;
    ResourceConfig directions = null;
    RoutePlanController callback = null;
    String query = null;
    private boolean useChinaEndpoint = false;

    private static final String[] apiKeys = {
        "YOUR_MAPS_API_KEY_1",
        "YOUR_MAPS_API_KEY_2",
        "YOUR_MAPS_API_KEY_3",
        "YOUR_MAPS_API_KEY_4",
        "YOUR_MAPS_API_KEY_5",
        "YOUR_MAPS_API_KEY_6",
        "YOUR_MAPS_API_KEY_7",
        "YOUR_MAPS_API_KEY_8",
        "YOUR_MAPS_API_KEY_9",
        "YOUR_MAPS_API_KEY_10"
    };
    /**
     * Static, so key rotation is shared by all loaders; each request uses the current entry and
     * then moves on.
     */
    private static int keyIndex = 0;

    public DirectionsLoader() {
        listener = new DirectionsResultHandler(this);
        directions = new ResourceConfig();
    }

    public final void request(int type, String query, RoutePlanController callback) {
        // 类型为 0x0f、0x03、0x11 时使用中国服务器
        this.useChinaEndpoint = (type == 0x0f || type == 0x03 || type == 0x11);
        // The key is read before the index advances, so the first request of the process uses
        // entry 0.
        key = apiKeys[keyIndex];
        this.callback = callback;
        this.query = query;
        if (!useChinaEndpoint) {
            KeyPair[] params = {
                new KeyPair("q", query),
                new KeyPair("output", "js"),
                new KeyPair("oe", "utf8"),
                new KeyPair("key", key),
                null
            };
            HttpRequest.startRequest("http://maps.google.com/maps/nav", params, null, listener, this);
        } else {
            // Unlike the default variant, this parameter list also sends ie=utf8.
            KeyPair[] params = {
                new KeyPair("q", query),
                new KeyPair("output", "js"),
                new KeyPair("ie", "utf8"),
                new KeyPair("oe", "utf8"),
                new KeyPair("key", key),
                null
            };
            HttpRequest.startRequest("http://ditu.google.cn/maps/nav", params, null, listener, this);
        }
        // key自增（取余循环，防止越界）
        keyIndex++;
        // The modulus matches the ten keys in apiKeys; for example, after entry 9 the index
        // becomes 10 % 10 = 0 and wraps to the first key.
        keyIndex = keyIndex % 10;
    }
}
