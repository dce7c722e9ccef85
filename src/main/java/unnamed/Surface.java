package unnamed;

/**
 * Produces the bytes of one tile per paint call. ready tells whether the last paint succeeded,
 * byteCount is how many bytes it got and buffer holds the bytes. totalBytes counts the bytes of
 * every download.
 */
public abstract class Surface {
    public static long totalBytes = 0L;

    protected volatile boolean ready = false;
    protected int byteCount = 0;
    protected byte[] buffer = null;
    protected SizeListener listener = null;

    public final void setListener(SizeListener listener) {
        this.listener = listener;
    }

    public abstract void paint(int type, int x, int y, int zoom);
}
