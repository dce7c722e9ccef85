package unnamed;

/**
 * Result of an HttpRequest. error is set when the request failed; parser holds the parsed body of a
 * 200 response.
 */
public final class HttpResponse {
    public Exception error = null;
    public int statusCode = 0;
    public String contentType = null;
    public String charset = null;
    public KeyPair[] headers = null;
    public ResponseParser parser = null;

    public HttpResponse() {
    }
}
