package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Tile source of the map view. It keeps the downloaded tile bytes and a few decoded images,
 * queues a request for every tile it lacks and runs the loaders that answer them: two
 * downloaders, and a route worker that draws route tiles (layer 198) through TileMapView. Every
 * answer goes to repaintHandler, which the view sets. Keys are "layer|x|y|zoom".
 */
public final class MapTileCache implements Runnable {

    /** Stands in for a tile that is missing or failed; square, 256 pixels. */
    static Canvas2 emptyTile = null;

    RepaintHandler repaintHandler = null;
    /** The route being drawn, null for none. */
    ResourceConfig observer = null;
    TileMapView2 owner = null;

    private final Vector requests = new Vector();
    /** Keys queued and not answered yet, so each tile is asked for once. */
    private final Hashtable requested = new Hashtable();
    private final EvictingCache tiles = new EvictingCache(64);
    private final EvictingCache images = new EvictingCache(16);
    /** Route requests the loaders hand to the route worker, guarded by routeLock. */
    private final EvictingCache routeRequests = new EvictingCache(64);
    private final Object routeLock = new Object();
    private final SizeListener sizeListener;
    private final TileLoader[] loaders;
    private final TileMapView routeSurface;
    private final Thread routeWorker;
    private TileRequest currentRequest = null;
    private volatile boolean paused = false;
    private volatile boolean stopped = false;

    /**
     * @param listener told the download progress of every tile
     */
    public MapTileCache(SizeListener listener) {
        if (emptyTile == null) {
            emptyTile = MapView.getPlatform().createImage(256, 256);
        }
        sizeListener = listener;
        loaders = new TileLoader[] {
            new TileLoader(this, this, "tiles", null),
            new TileLoader(this, this, "tiles", null) };
        routeSurface = new TileMapView();
        routeSurface.setListener(listener);
        routeWorker = new Thread(this);
    }

    /**
     * Starts the loaders and the route worker.
     */
    public final void start() {
        for (int i = 0; i < loaders.length; i++) {
            loaders[i].start();
        }
        routeWorker.setPriority(Thread.MIN_PRIORITY);
        routeWorker.start();
    }

    public final void stop() {
        stopped = true;
        for (int i = 0; i < loaders.length; i++) {
            loaders[i].stop();
        }
        synchronized (routeLock) {
            routeLock.notify();
        }
    }

    public final void pause() {
        paused = true;
    }

    public final void resume() {
        paused = false;
        wakeLoaders();
    }

    /**
     * Sets the route drawn as layer 198; null removes it. Route tiles of the old route that are
     * still waiting are dropped.
     */
    public final void setObserver(ResourceConfig route) {
        synchronized (routeLock) {
            observer = route;
            routeSurface.setRoute(route);
            while (routeRequests.size() > 0) {
                requested.remove(routeRequests.keyAt(0));
                routeRequests.remove(routeRequests.keyAt(0));
            }
        }
    }

    /**
     * Non-null exactly while a route is set.
     */
    public final Object getObserver() {
        return observer;
    }

    /**
     * Looks the tile up without asking for it.
     */
    public final Canvas2 getTile(int layer, int x, int y, int zoom) {
        return lookup(key(layer, x, y, zoom));
    }

    /**
     * Looks the tile up and, when it is missing, asks the loaders for it once. Route tiles are
     * never kept, so every call for layer 198 asks for a new drawing.
     */
    public final Canvas2 findTile(int layer, int x, int y, int zoom) {
        String key = key(layer, x, y, zoom);
        Canvas2 tile = (layer == 198) ? null : lookup(key);
        if (tile == null && !requested.containsKey(key)) {
            TileRequest request = new TileRequest();
            request.layerId = layer;
            request.tileX = x;
            request.tileY = y;
            request.zoom = zoom;
            requested.put(key, request);
            requests.addElement(request);
            wakeLoaders();
        }
        return tile;
    }

    /**
     * Route worker: draws each waiting route tile and hands it to the view.
     */
    public final void run() {
        while (!stopped) {
            String key = null;
            TileRequest request = null;
            synchronized (routeLock) {
                if (routeRequests.size() == 0) {
                    try {
                        routeLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    key = (String) routeRequests.keyAt(0);
                    request = (TileRequest) routeRequests.remove(key);
                }
            }
            if (request != null) {
                try {
                    Canvas2 image = routeSurface.renderTile(request.tileX, request.tileY, request.zoom);
                    if (image != null) {
                        repaintHandler.onTileReady(request, image);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                requested.remove(key);
            }
        }
    }

    private Canvas2 lookup(String key) {
        Canvas2 image = (Canvas2) images.get(key);
        byte[] data;
        if (image == null && (data = (byte[]) tiles.get(key)) != null) {
            try {
                image = MapView.getPlatform().decode(data, 0, data.length);
                images.put(key, image);
            } catch (Exception e) {
                e.printStackTrace();
                tiles.remove(key);
            }
        }
        return image;
    }

    private void wakeLoaders() {
        for (int i = 0; i < loaders.length; i++) {
            loaders[i].wake();
        }
    }

    private static String key(int layer, int x, int y, int zoom) {
        return new StringBuffer().append(layer).append('|').append(x).append('|').append(y).append('|').append(zoom).toString();
    }

    static SizeListener getSizeListener(MapTileCache cache) {
        return cache.sizeListener;
    }

    /**
     * @return the oldest queued request, or null when there is none or loading is paused
     */
    static TileRequest nextRequest(MapTileCache cache) {
        synchronized (cache.requests) {
            if (cache.paused || cache.requests.size() == 0) {
                return null;
            }
            TileRequest request = (TileRequest) cache.requests.elementAt(0);
            cache.requests.removeElementAt(0);
            return request;
        }
    }

    static void setCurrentRequest(MapTileCache cache, TileRequest request) {
        cache.currentRequest = request;
    }

    static Object getRouteLock(MapTileCache cache) {
        return cache.routeLock;
    }

    static EvictingCache getRouteRequests(MapTileCache cache) {
        return cache.routeRequests;
    }

    static void storeTile(MapTileCache cache, String key, byte[] data) {
        cache.tiles.put(key, data);
    }

    /**
     * Marks the request answered, so the tile is asked for again if it is still missing.
     */
    static void recordTile(MapTileCache cache, String key) {
        cache.requested.remove(key);
    }
}
