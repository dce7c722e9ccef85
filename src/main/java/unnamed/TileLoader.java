/*
 * Runs a low-priority background loop that takes tile requests from a MapTileCache, has a Surface
 * produce image bytes, decodes and stores them, and passes the image to the cache's repaint
 * handler. When no request is pending, the thread waits on a private lock for up to
 * timeoutSeconds, and wake() cuts that wait short. stop() sets a flag and interrupts the thread.
 * Requests for layer 198 are not painted here; instead they are queued once each in the owner's
 * route request map, and the owner's route lock is notified.
 */
package unnamed;

public class TileLoader implements Runnable {
    protected Surface surface;
    protected MapTileCache source;
    /**
     * volatile because these flags are written and read from different threads: stop() and wake()
     * on one side, the run loop on the other.
     */
    protected volatile boolean stopped;
    protected volatile boolean waiting;
    /** Set by wake() under lock and taken by the run loop, so a wake-up before the wait is kept. */
    private boolean woken;
    public final Thread thread;
    private Object lock;
    /**
     * Idle wait limit in seconds, multiplied by 1000 for Object.wait, so 120 gives 120000 ms.
     */
    protected int timeoutSeconds;
    private final MapTileCache owner;

    private TileLoader(MapTileCache owner, MapTileCache cache, String script) {
        this.owner = owner;
        this.surface = null;
        this.source = null;
        this.stopped = false;
        this.waiting = false;
        this.lock = new Object();
        this.timeoutSeconds = 120;
        this.source = cache;
        this.thread = new Thread(this);
        // This constructor always builds a MapTileDownloader, while the other takes any Surface;
        // both attach the cache's size listener.
        this.surface = new MapTileDownloader();
        this.surface.setListener(MapTileCache.getSizeListener(cache));
    }

    private TileLoader(MapTileCache owner, MapTileCache cache, Surface surface, String label) {
        this.owner = owner;
        this.surface = null;
        this.source = null;
        this.stopped = false;
        this.waiting = false;
        this.lock = new Object();
        this.timeoutSeconds = 120;
        this.source = cache;
        this.thread = new Thread(this);
        this.surface = surface;
        this.surface.setListener(MapTileCache.getSizeListener(cache));
    }

    /**
     * A Thread can be started only once, so calling start() again after stop() throws
     * IllegalThreadStateException.
     */
    public final void start() {
        this.stopped = false;
        this.thread.setPriority(Thread.MIN_PRIORITY);
        this.thread.start();
    }

    /**
     * The interrupt breaks a pending wait, so the loop sees stopped without waiting out the
     * timeout.
     */
    public final void stop() {
        this.stopped = true;
        this.thread.interrupt();
    }

    public void run() {
        while(!this.stopped) {
            try {
                TileRequest currentRequest;
                if ((currentRequest = MapTileCache.nextRequest(this.source)) != null) {
                    // The loader marks itself busy and publishes the request being served before
                    // doing any work.
                    this.waiting = false;
                    MapTileCache.setCurrentRequest(this.source, currentRequest);
                    if (currentRequest.layerId == 198) {
                        // Route requests are deduplicated by the layer|x|y|zoom key (e.g.
                        // 198|3|5|10) under the owner's route lock; a new TileRequest copy is
                        // stored, one waiter is notified, and continue skips painting.
                        synchronized(MapTileCache.getRouteLock(this.owner)) {
                            String key = new StringBuffer().append(currentRequest.layerId).append("|").append(currentRequest.tileX).append("|").append(currentRequest.tileY).append("|").append(currentRequest.zoom).toString();
                            if (!MapTileCache.getRouteRequests(this.owner).containsKey(key)) {
                                TileRequest copy;
                                (copy = new TileRequest()).layerId = currentRequest.layerId;
                                copy.tileX = currentRequest.tileX;
                                copy.tileY = currentRequest.tileY;
                                copy.zoom = currentRequest.zoom;
                                MapTileCache.getRouteRequests(this.owner).put(key, copy);
                                MapTileCache.getRouteLock(this.owner).notify();
                            }
                        }
                        continue;
                    }


                    try {
                        String key = new StringBuffer().append(currentRequest.layerId).append("|").append(currentRequest.tileX).append("|").append(currentRequest.tileY).append("|").append(currentRequest.zoom).toString();
                        // Starts as the empty tile, so a failed or empty paint still reports a
                        // result.
                        Canvas2 image = MapTileCache.emptyTile;
                        this.surface.paint(currentRequest.layerId, currentRequest.tileX, currentRequest.tileY, currentRequest.zoom);
                        byte[] bytes;
                        // Decoding happens only when the surface marked itself ready and left a
                        // non-empty buffer.
                        if (this.surface.byteCount > 0 && this.surface.ready && (bytes = this.surface.buffer) != null) {
                            try {
                                image = MapView.getPlatform().decode(bytes, 0, bytes.length);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // Clearing ready keeps bytes that failed to decode out of the
                                // store.
                                this.surface.ready = false;
                                image = MapTileCache.emptyTile;
                            }

                            if (this.surface.ready) {
                                MapTileCache.storeTile(this.source, key, bytes);
                            }
                        }

                        // Every request that reaches here is recorded and reported, including
                        // those that fell back to the empty tile.
                        MapTileCache.recordTile(this.source, key);
                        this.source.repaintHandler.onTileReady(currentRequest, image);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    synchronized(this.lock) {
                        try {
                            this.waiting = true;
                            // A wake() that arrived before this point skips the wait; woken is
                            // cleared either way, so the next idle pass waits again.
                            if (!this.woken) {
                                this.lock.wait((long)(this.timeoutSeconds * 1000));
                            }
                            this.woken = false;
                        } catch (InterruptedException ex) {
                            Thread.currentThread().interrupt();
                            ex.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public final void wake() {
        // Takes the same lock as the waiting loop, so a notify can't land between the woken check
        // and wait().
        synchronized(this.lock) {
            this.waiting = false;
            this.woken = true;
            this.lock.notify();
        }
    }

    public final boolean isWaiting() {
        // thread is assigned in every constructor, so this returns the waiting flag, which is true
        // from the idle branch until a request arrives or wake() runs.
        return this.thread != null ? this.waiting : false;
    }

    public TileLoader(MapTileCache owner, MapTileCache cache, Surface surface, String label, Refreshable unused) {
        this(owner, cache, surface, label);
    }

    public TileLoader(MapTileCache owner, MapTileCache cache, String script, Refreshable unused) {
        this(owner, cache, script);
    }
}
