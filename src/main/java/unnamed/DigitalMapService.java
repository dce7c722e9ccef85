package unnamed;

import java.util.Vector;

import com.drameria.windows.practices.Service;

/**
 * The "IDigitalMapService": the screens' way to the licensed map view (TileMapView2) and to the
 * web services it carries. start() builds the view; until then, and for good when the licence
 * check fails, there is no view: what is set here is kept and handed to the view when it is
 * built, zooming, scrolling and the screen-point conversions work on the kept centre and zoom,
 * the other calls that need the view do nothing, and the getters give the kept state. While the view
 * exists, changes of the view go through the operation queue that MapOperationThread works off.
 * Operations: 1 zoom out, 2 zoom in, 3 zoom to flags, 4 map type height, 5 fit to target,
 * 6 scroll by y, width, 8 centre style, zoom flags, map type height.
 */
public final class DigitalMapService implements Service {

    private TileMapView2 mapView = null;
    private MapTileCache tileSource = null;
    private LoaderThread loaderThread = null;
    private MapOperationThread operationThread = null;
    private final Vector readyOps = new Vector();

    /** The zoom asked for last; MapOperationThread counts zoom in and out on it. */
    private int zoomLevel = 1;
    private LatLng center = new LatLng();
    private int mapType = 12;

    private SizeListener mapListener = null;
    private Refreshable serviceListener = null;
    private GeocodeCallback geocodeCallback = null;
    private MapScreenController addressListener = null;
    private RoutePlanController routeCallback = null;
    private InfoPanel infoPanel = null;
    private ResourceConfig route = null;

    public DigitalMapService() {
    }

    /**
     * Builds the licensed map view, hands it what was set so far and starts the loaders and the
     * operation thread. Without a valid licence the view is not built: the message is printed and
     * the LicenceException leaves this method.
     */
    public final void start() throws LicenceException {
        ScreenInfo screen = MapView.getPlatform().createDecoder();
        MapTileCache tiles = new MapTileCache(mapListener);
        try {
            mapView = new TileMapView2(screen.getWidth(), screen.getHeight(), tiles);
        } catch (LicenceException e) {
            System.out.println(e.getMessage());
            throw e;
        }
        tileSource = tiles;
        mapView.setListener(serviceListener);
        mapView.setGeocodeCallback(geocodeCallback);
        mapView.setAddressListener(addressListener);
        mapView.setRouteCallback(routeCallback);
        mapView.setInfoPanel(infoPanel);
        if (route != null) {
            mapView.setTileObserver(route);
        }
        tileSource.start();
        loaderThread = mapView.createLoader();
        loaderThread.start();
        operationThread = new MapOperationThread(this);
        operationThread.start();
        queue(8, center, zoomLevel, mapType, null);
    }

    /**
     * Stops the operation thread and the loaders; used before the program ends.
     */
    public final void stop() {
        if (mapView != null) {
            operationThread.stopRequested = true;
            synchronized (readyOps) {
                readyOps.notify();
            }
            loaderThread.stopWorkers();
            tileSource.stop();
        }
    }

    public final void setMapListener(SizeListener listener) {
        mapListener = listener;
    }

    public final void setServiceListener(Refreshable listener) {
        serviceListener = listener;
        if (mapView != null) {
            mapView.setListener(listener);
        }
    }

    /**
     * Width of the map buffer in pixels; TileMapView2 always builds it 1280 wide.
     */
    public final int getViewWidth() {
        return (mapView != null) ? mapView.getViewWidth() : 1280;
    }

    public final void setViewState(LatLng center, int zoom, int mapType) {
        this.center = center;
        this.zoomLevel = zoom;
        this.mapType = mapType;
        queue(8, center, zoom, mapType, null);
    }

    public final void setCenterAndZoom(LatLng center, int zoom) {
        this.center = center;
        this.zoomLevel = zoom;
        queue(8, center, zoom, mapType, null);
    }

    public final void setZoom(int zoom) {
        zoomLevel = zoom;
        queue(3, null, zoom, 0, null);
    }

    public final void setMapType(int type) {
        mapType = type;
        queue(4, null, 0, type, null);
    }

    public final void zoomIn() {
        // Without a view the kept zoom counts, within MapOperationThread's limits.
        if (mapView == null) {
            zoomLevel = Math.min(17, zoomLevel + 1);
        }
        queue(2, null, 0, 0, null);
    }

    public final void zoomOut() {
        if (mapView == null) {
            zoomLevel = Math.max(1, zoomLevel - 1);
        }
        queue(1, null, 0, 0, null);
    }

    /**
     * Moves the map content by dx, dy pixels.
     */
    public final void scrollBy(int dx, int dy) {
        if (mapView != null) {
            RenderState op = new RenderState();
            op.x = 6;
            op.y = dx;
            op.width = dy;
            queue(op);
        } else {
            // Without a view the kept centre moves as the view's would.
            Point2 p = MapView.toPixel(center, zoomLevel);
            center = MapView.toLatLng(new Point2(p.x - dx, p.y - dy), zoomLevel);
        }
    }

    /**
     * Fits the view to the box.
     */
    public final void zoomToBounds(GeoBounds bounds) {
        queue(5, null, 0, 0, new GeoBounds(bounds));
    }

    /**
     * @return the current centre of the screen
     */
    public final LatLng getCenter() {
        return (mapView != null) ? mapView.getCenter2() : new LatLng(center);
    }

    /**
     * @return the current zoom
     */
    public final int getZoom() {
        return (mapView != null) ? mapView.getZoomLevel() : zoomLevel;
    }

    /**
     * @return the current map type
     */
    public final int getMapType() {
        return (mapView != null) ? mapView.getMapType() : mapType;
    }

    /**
     * @return the screen pixel of the position; without a view, as the view would place it around
     *         the kept centre at the kept zoom
     */
    public final Point2 toPixel(LatLng position) {
        if (mapView != null) {
            return mapView.toScreenPoint(position);
        }
        Point2 p = MapView.toPixel(position, zoomLevel);
        Point2 c = keptCentrePixel();
        return new Point2(p.x - c.x, p.y - c.y);
    }

    /**
     * @return the position at the screen pixel; without a view, around the kept centre at the kept
     *         zoom
     */
    public final LatLng toGeo(Point2 point) {
        if (mapView != null) {
            return mapView.toMapPoint(point);
        }
        Point2 c = keptCentrePixel();
        return MapView.toLatLng(new Point2(c.x + point.x, c.y + point.y), zoomLevel);
    }

    /**
     * The world pixel at the screen's top-left corner when the kept centre is in the screen's middle.
     */
    private Point2 keptCentrePixel() {
        ScreenInfo screen = MapView.getPlatform().createDecoder();
        Point2 c = MapView.toPixel(center, zoomLevel);
        return new Point2(c.x - screen.getWidth() / 2, c.y - screen.getHeight() / 2);
    }

    /**
     * Paints the map onto the screen.
     */
    public final void draw(GraphicsWrapper g) {
        if (mapView != null) {
            mapView.draw(g);
        }
    }

    public final void displayRoute(ResourceConfig route) {
        this.route = route;
        if (mapView != null) {
            mapView.setTileObserver(route);
        }
    }

    /**
     * Removes the route and reloads the tiles.
     */
    public final void clearRoute() {
        route = null;
        if (mapView != null) {
            mapView.setTileObserver(null);
        }
    }

    public final void setGeocodeCallback(GeocodeCallback callback) {
        geocodeCallback = callback;
        if (mapView != null) {
            mapView.setGeocodeCallback(callback);
        }
    }

    /**
     * Geocodes the address; the results go to the geocode callback.
     */
    public final void findAddress(String address) {
        if (mapView != null) {
            mapView.geocode(address);
        }
    }

    /**
     * Geocodes the address, as findAddress does.
     */
    public final void geocode(String address) {
        if (mapView != null) {
            mapView.geocode(address);
        }
    }

    public final void setAddressListener(MapScreenController listener) {
        addressListener = listener;
        if (mapView != null) {
            mapView.setAddressListener(listener);
        }
    }

    /**
     * Looks up the address of a point given as "latitude,longitude"; the result goes to the
     * controller set by setAddressListener.
     */
    public final void reverseGeocode(String latLng) {
        if (mapView != null) {
            mapView.reverseGeocode(latLng);
        }
    }

    public final void setRouteCallback(RoutePlanController callback) {
        routeCallback = callback;
        if (mapView != null) {
            mapView.setRouteCallback(callback);
        }
    }

    /**
     * Asks for directions "from: ... to:..."; the route goes to the route callback.
     */
    public final void requestDirections(String request) {
        if (mapView != null) {
            mapView.requestDirections(request);
        }
    }

    public final void setInfoPanel(InfoPanel panel) {
        infoPanel = panel;
        if (mapView != null) {
            mapView.setInfoPanel(panel);
        }
    }

    /**
     * Looks up the IP address; the answer goes to the panel set by setInfoPanel.
     */
    public final void lookupIpAddress(String address) {
        if (mapView != null) {
            mapView.lookupIpAddress(address);
        }
    }

    private void queue(int type, LatLng center, int zoom, int mapType, GeoBounds target) {
        if (mapView != null) {
            RenderState op = new RenderState();
            op.x = type;
            op.center = center;
            op.zoom = zoom;
            op.mapType = mapType;
            op.target = target;
            queue(op);
        }
    }

    private void queue(RenderState op) {
        synchronized (readyOps) {
            readyOps.addElement(op);
            readyOps.notify();
        }
    }

    static Vector getReadyOps(DigitalMapService service) {
        return service.readyOps;
    }

    static TileMapView2 getMapView(DigitalMapService service) {
        return service.mapView;
    }

    static int getZoomLevel(DigitalMapService service) {
        return service.zoomLevel;
    }

    static void setZoomLevel(DigitalMapService service, int zoom) {
        service.zoomLevel = zoom;
    }

    /**
     * Carries out one merged operation on the view.
     */
    static void applyOperation(DigitalMapService service, RenderState op) {
        TileMapView2 view = service.mapView;
        switch (op.x) {
            case 5:
                view.zoomToBounds(op.target);
                service.zoomLevel = view.getZoomLevel();
                break;
            case 6:
                view.pan(op.y, op.width);
                break;
            case 8:
                view.setCenterAndZoom(op.center, op.zoom, op.mapType);
                service.zoomLevel = op.zoom;
                break;
        }
    }
}
