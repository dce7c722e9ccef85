/*
 * A Surface that renders the current route into a 256 by 256 tile image instead of fetching one,
 * drawing through a RouteOverlay into a single reused buffer. renderTile maps the tile's pixel
 * square to geographic bounds and centres the overlay there. It then clears the buffer to
 * backgroundColor, draws, marks the surface ready and reports progress 16 of 16 to the listener. A
 * static initializer cuts two 9 by 9 icons from a bundled image, and the static accessors expose
 * them and the style to the package.
 */
package unnamed;

public final class TileMapView extends Surface {
    public static int backgroundColor = 16777215;
    private RouteOverlay renderer;
    private final Canvas2 buffer2;
    private final GraphicsWrapper bufferGraphics;
    private final Style cache;
    private final Canvas2 defaultIcon;
    private final Canvas2 altIcon;
    private final Canvas2 selectedIcon;
    private static final Canvas2[] icons = new Canvas2[2];

    static {
        // If the resource is missing or loading fails, both icons stay null.
        try {
            Canvas2 buffer;
            if ((buffer = MapView.getPlatform().createImage(TileMapView.class.getResourceAsStream("/route_icon.png"))) != null) {
                for(int index = 0; index < icons.length; ++index) {
                    int x;
                    // Icon 0 starts at x = -1, clamped to 0, and icon 1 at x = 8.
                    if ((x = index * 9 - 1) < 0) {
                        x = 0;
                    }

                    icons[index] = buffer.crop(x, 0, 9, 9, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TileMapView() {
        // Falls back to a built-in style when no default palette is configured.
        if (AppConfig.defaultPalette != null) {
            this.cache = AppConfig.defaultPalette;
        } else {
            this.cache = new Style(new Color(2130771712, false), 4);
        }

        this.defaultIcon = icons[0];
        // selectedIcon shares the first icon with defaultIcon.
        this.selectedIcon = icons[0];
        this.altIcon = icons[1];
        this.renderer = new RouteOverlay(this, 256, 256);
        this.buffer2 = MapView.getPlatform().createImage(256, 256);
        this.bufferGraphics = this.buffer2.getInfo();
    }

    public final void setRoute(ResourceConfig route) {
        this.renderer.setRoute(route);
    }

    public final ResourceConfig getRoute() {
        return this.renderer.getRoute();
    }

    public final void paint(int x, int y, int width, int height) {
    }

    public final Canvas2 renderTile(int tileX, int tileY, int zoom) {
        ResourceConfig route;
        if ((route = this.renderer.getRoute()) != null) {
            try {
                // Tile pixels span tileX*256 to (tileX+1)*256, widened by 4 on each side; tileX 2
                // gives 508 to 772.
                Point2 topLeft = new Point2((tileX << 8) - 4, (tileY << 8) - 4);
                Point2 bottomRight = new Point2((tileX + 1 << 8) + 4, (tileY + 1 << 8) + 4);
                LatLng nw = MapView.toLatLng(topLeft, zoom);
                LatLng se = MapView.toLatLng(bottomRight, zoom);
                // Min and max put the corners in order whichever of them holds the larger
                // coordinate.
                double minLat = Math.min(nw.y, se.y);
                double maxLat = Math.max(nw.y, se.y);
                double minLon = Math.min(nw.x, se.x);
                double maxLon = Math.max(nw.x, se.x);
                GeoBounds snappedGeoBounds = new GeoBounds(minLon, minLat, maxLon - minLon, maxLat - minLat);
                // The centre is the midpoint in zoom-15 pixel space converted back to latitude and
                // longitude, not an average of degrees.
                Point2 p3 = MapView.toPixel(snappedGeoBounds.getOrigin(), 15);
                Point2 p4 = MapView.toPixel(snappedGeoBounds.getFarCorner(), 15);
                Point2 center;
                (center = new Point2()).x = p3.x + (p4.x - p3.x) / 2.0;
                center.y = p3.y + (p4.y - p3.y) / 2.0;
                LatLng centerLatLng = MapView.toLatLng(center, 15);
                this.renderer.setCenterAndZoom(centerLatLng, zoom);
                RouteOverlay.setModel(this.renderer, snappedGeoBounds);
                // The buffer is reused across tiles, so it is cleared on every call.
                this.bufferGraphics.setColor(backgroundColor);
                this.bufferGraphics.clearRect(0, 0, 256, 256);
                this.renderer.draw(this.bufferGraphics, 0, 0, 256, 256);
                this.ready = true;
                if (this.listener != null) {
                    this.listener.onProgress(16, 16);
                }

                return this.buffer2.shift((byte)-96, backgroundColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // null when there is no route or rendering threw.
        return null;
    }

    static Style getCache(TileMapView view) {
        return view.cache;
    }

    static Canvas2 getAltIcon(TileMapView view) {
        return view.altIcon;
    }

    static Canvas2 getDefaultIcon(TileMapView view) {
        return view.defaultIcon;
    }

    static Canvas2 getSelectedIcon(TileMapView view) {
        return view.selectedIcon;
    }
}
