package unnamed;

/**
 * Listener of an HttpRequest. Progress comes after every block read; the response comes once per
 * request, also when it failed.
 */
public interface Handler {

    /**
     * totalLength is the content length, or 0 when the server sent none.
     */
    void handle(Object context, int bytesRead, int totalLength);

    void handle(Object context, HttpResponse response);
}
