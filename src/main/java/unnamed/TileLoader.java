package unnamed;

/**
 * Worker thread that takes requests from the cache and renders or downloads each one through a
 * Surface. It passes the result to the cache's listener and waits on lock when no request is
 * queued.
 */
public class TileLoader implements Runnable {
    protected Surface surface;
    protected MapTileCache source;
    /**
     * Written by other threads through stop() and wake(); volatile makes the run loop see the
     * change.
     */
    protected volatile boolean stopped;
    protected volatile boolean waiting;
    /** Set by wake() under lock and taken by the run loop, so a wake-up before the wait is kept. */
    private boolean woken;
    public final Thread thread;
    private Object lock;
    protected int timeoutSeconds;
    private final MapTileCache owner;

    private TileLoader(MapTileCache owner, MapTileCache cache, String script) {
        this.owner = owner;
        this.surface = null;
        this.source = null;
        this.stopped = false;
        this.waiting = false;
        this.lock = new Object();
        // Seconds an idle wait lasts before the queue is checked again.
        this.timeoutSeconds = 120;
        this.source = cache;
        this.thread = new Thread(this);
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

    public final void start() {
        this.stopped = false;
        this.thread.setPriority(1);
        this.thread.start();
    }

    public final void stop() {
        this.stopped = true;
        // The interrupt ends a pending wait, so the loop sees stopped without waiting out the
        // timeout.
        this.thread.interrupt();
    }

    public void run() {
        while(!this.stopped) {
            try {
                TileRequest currentRequest;
                if ((currentRequest = MapTileCache.nextRequest(this.source)) != null) {
                    this.waiting = false;
                    MapTileCache.setCurrentRequest(this.source, currentRequest);
                    // Kind 198 is not rendered. Its record is stored in the owner's cache at most
                    // once per key, and one thread waiting on the owner's lock is notified.
                    if (currentRequest.layerId == 198) {
                        synchronized(MapTileCache.getLock(this.owner)) {
                            // Key format is kind|x|y|z, for example 198|3|5|4.
                            String url = new StringBuffer().append(currentRequest.layerId).append("|").append(currentRequest.tileX).append("|").append(currentRequest.tileY).append("|").append(currentRequest.zoom).toString();
                            if (!MapTileCache.getCache(this.owner).containsKey(url)) {
                                TileRequest buffer2;
                                (buffer2 = new TileRequest()).layerId = currentRequest.layerId;
                                buffer2.tileX = currentRequest.tileX;
                                buffer2.tileY = currentRequest.tileY;
                                buffer2.zoom = currentRequest.zoom;
                                MapTileCache.getCache(this.owner).put(url, buffer2);
                                MapTileCache.getLock(this.owner).notify();
                            }
                        }
                        continue;
                    }

                    TileRequest buffer1 = currentRequest;
                    TileLoader self = this;

                    try {
                        String url = new StringBuffer().append(buffer1.layerId).append("|").append(buffer1.tileX).append("|").append(buffer1.tileY).append("|").append(buffer1.zoom).toString();
                        Object data = null;
                        // The default tile is used unless the surface produced bytes that decode.
                        Canvas2 image = MapTileCache.emptyTile;
                        self.surface.paint(buffer1.layerId, buffer1.tileX, buffer1.tileY, buffer1.zoom);
                        byte[] safeFrontImage;
                        if (self.surface.flags > 0 && self.surface.ready && (safeFrontImage = self.surface.buffer) != null) {
                            try {
                                image = MapView.getPlatform().decode(safeFrontImage, 0, safeFrontImage.length);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // Clearing ready keeps bytes that failed to decode out of storage.
                                self.surface.ready = false;
                                image = MapTileCache.emptyTile;
                            }

                            if (self.surface.ready) {
                                MapTileCache.storeTile(self.source, url, safeFrontImage);
                            }
                        }

                        // Recorded and reported even when the default tile stands in, so every
                        // request gets an answer.
                        MapTileCache.recordTile(self.source, url);
                        self.source.repaintHandler.onTileReady(buffer1, image);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else {
                    synchronized(this.lock) {
                        try {
                            this.waiting = true;
                            // timeoutSeconds * 1000 is computed in int before widening.
                            if (!this.woken) {
                                this.lock.wait((long)(this.timeoutSeconds * 1000));
                            }
                            this.woken = false;
                        } catch (InterruptedException ex) {
                            // Restores the interrupt flag; the loop still runs until stopped is
                            // set.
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

    /**
     * Ends an idle wait early.
     */
    public final void wake() {
        synchronized(this.lock) {
            this.waiting = false;
            this.woken = true;
            this.lock.notify();
        }
    }

    public final boolean isWaiting() {
        return this.thread != null ? this.waiting : false;
    }

    /**
     * The listener argument is not used.
     */
    public TileLoader(MapTileCache owner, MapTileCache cache, Surface surface, String label, Refreshable unused) {
        this(owner, cache, surface, label);
    }

    public TileLoader(MapTileCache owner, MapTileCache cache, String script, Refreshable unused) {
        this(owner, cache, script);
    }
}
