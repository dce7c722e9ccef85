package unnamed;

import java.util.Vector;

/**
 * Specialty class for drawing a route overlay on top of tiles using pixel
 * rendering.
 */
final class RouteOverlay extends MapView {
  /** Current geographic boundaries of the map. */
  private GeoBounds model;
  /** Generated route image buffer. Is rendered into continuously. */
  private Canvas2 image;
  /** Default drawing canvas for graphics operations. */
  private GraphicsWrapper canvas;
  /** Buffer holding the pixels of one sub-tile while it is drawn. */
  private StrokeBuilder buffer;
  /** Current route to be drawn over the tiles. */
  private volatile ResourceConfig route;
  /** Pathfinder object used for calculating the path to draw. */
  private Pathfinder router;
  /** Size of sub-tiles to assemble the route overlay in. */
  private final int tileSize;
  /** Local map reference. */
  private final TileMapView owner;
  /** When set, the route is not rendered and the image is only cleared. */
  private final boolean buffered;
  
  /**
   * Simple constructor. Given the owner map view, set the sub-tile size and
   * create the overlay image.
   * @param o the owner view.
   * @param w unused.
   * @param h unused.
   */
  public RouteOverlay(final TileMapView o, final int w, final int h) {
    
    // The overlay is always 256 by 256 pixels; the w and h arguments are not used.
    super(256, 256);

    // Initialize the data.
    owner    = o;
    image    = null;
    canvas   = null;
    buffer   = null;
    route    = null;
    router   = null;
    buffered = false;
      
    // Set the size of each render part (simple divisor).
    tileSize = 256 / AppConfig.version;
      
    // Create the final image and drawing area.
    image  = platform.createImage(256, 256);
    canvas = image.getInfo();
      
    // Sub-tile buffer for progressive rendering.
    if(!buffered) {
      // buffered is final and set false above, so the sub-tile buffer is always created and
      // renderRoute always takes the progressive branch.
      buffer = new StrokeBuilder(tileSize, tileSize);
    }
      
    // Store the background color of the image.
    TileMapView.backgroundColor = image.getPixels()[0];
  }
  
  /**
   * Set the route to be drawn.
   * @param route new route object.
  */
  public final void setRoute(ResourceConfig route) {
    // route is volatile and set without the lock, so draw checks it again once the lock is held.
    this.route = route;
  }
  
  /**
   * Return the route being drawn.
   * @return current route reference.
  */
  public final ResourceConfig getRoute() {
    return route;
  }
  
  /**
   * Repaint the tile at the given location.
   * @param g target graphics object.
   * @param x left location in pixels.
   * @param y top location in pixels.
   * @param w width of area in pixels.
   * @param h height of area in pixels.
   */
  public final void draw(final GraphicsWrapper g, final int x, final int y, final int w, final int h) {

    // Don't draw an empty overlay.
    if(route == null) { return; }
     
    // Prevent threading conflicts during painting.
    synchronized(lock) {

      // Check the route again now that the lock is held, and read it once, so a route cleared
      // from another thread meanwhile is still drawn whole.
      final ResourceConfig r = route;
      if(r != null) {

		int x0, y0;

        // Any exception is printed and the image is still drawn as is, so a partly rendered route
        // can appear.
        try {

          // Clear the canvas area.
          canvas.setColor(TileMapView.backgroundColor);
          canvas.fillRect(0, 0, 256, 256);

          // Redraw the route at the given location.
          renderRoute(r, x, y, 256, 256);

          // Walk the route and draw it.
          for(int i = 0; i < r.entries[0].items.length - 1; i++) {

            // Get the route item at the current location.
            final RouteInfo info = r.entries[0].items[i];

            // Get the geographic point information.
            final LatLng end = info.endPoint;

            // Skip points outside the map bounds.
            if(!model.contains(end.x, end.y)) {
              // The last route item is never visited here, because the loop stops at length - 1.
              continue;
            }

            // Get where the point is on the screen.
			final Point2 p = toViewPoint(end);

            // Center the point icon under the map-tile pixels.
			x0 = (int)(p.x - x);
			y0 = (int)(p.y - y);

            // Draw the alternative icon at the given location.
            canvas.drawImage(TileMapView.getAltIcon(owner), x0 - TileMapView.getAltIcon(owner).getWidth() / 2, y0 - TileMapView.getAltIcon(owner).getHeight() / 2);
          }

          // Get where the start point is on the screen and adjust for rendering.
          final Point2 start = toViewPoint(r.owner.getPoint(0));
          x0 = (int)(start.x - x);
          y0 = (int)(start.y - y);

          // Draw the start icon at the given location.
          canvas.drawImage(TileMapView.getDefaultIcon(owner), x0 - TileMapView.getDefaultIcon(owner).getWidth() / 2, y0 - TileMapView.getDefaultIcon(owner).getHeight() / 2);

          // Get where the finish point is on the screen and adjust for rendering.
          final Point2 finish = toViewPoint(r.owner.getPoint(r.owner.size() - 1));
          x0 = (int)(finish.x - x);
          y0 = (int)(finish.y - y);

          // Draw the finish icon at the given location.
          canvas.drawImage(TileMapView.getSelectedIcon(owner), x0 - TileMapView.getSelectedIcon(owner).getWidth() / 2, y0 - TileMapView.getSelectedIcon(owner).getHeight() / 2);

        }
        catch(final Exception xx) {
          xx.printStackTrace();
        }
      }

      // Draw the route image over the area.
      g.drawImage(image, x, y);
    }
  }

  /**
   * Does nothing; the overlay is only painted through draw.
   */
  protected final void redraw() {
  }

  /**
   * Requires model to be set through setModel first, since both the Pathfinder and the bounds test
   * use it.
   */
  private void renderRoute(ResourceConfig r, int x, int y, int w, int h) {

    // Buffered mode: only clear the image.
    if(buffered) {
      canvas.setColor(TileMapView.backgroundColor);
      canvas.clearRect(0, 0, 256, 256);
    }

    // Progressively buffer the map to an image (slower).
    else {
      router = new Pathfinder(model);
      Vector all = new Vector();

      int count = r.owner.zoomFactor;
      int s = 16;
      // Threshold from zoom: with zoom 12 and zoom factor 2, b = (16 - 12) / 2 = 2. r.owner.zoomFactor must
      // be non-zero, or this division throws.
      int b = (s - getZoomLevel()) / count;

      for(int i = 0; i < r.owner.size(); i++) {
        
        int level = r.owner.getLevel(i);

        // With b = 2, only items whose level is at least 1 are passed to the pathfinder.
        if(level >= b - 1) {
          all.addElement(r.owner.getPoint(i));
        }
      }

      Vector path = router.findPath(all);

      Point2 p = new Point2(0, 0);
      Point2 q = new Point2(0, 0);

      // Number of sub-tiles per side, for example 256 / 64 = 4, giving 16 sub-tiles.
      int tiles = 256 / tileSize;

      BoundsRect rect = new BoundsRect();
      BoundsRect view = new BoundsRect(0, 0, w, h);

      // Fill the entire image with the route.
      for(int tx = 0; tx < tiles; tx++) {
        for(int ty = 0; ty < tiles; ty++) {

          // Each sub-tile starts a new polyline, so the whole path is walked again for every
          // sub-tile.
          boolean first = false;
          LatLng last = null;

          // Erase the buffer image.
          buffer.fill(Colors.CLEAR);

          // The current bounds of the sub-image tiles.
          rect = new BoundsRect(tx * tileSize, ty * tileSize, tileSize, tileSize);
          
          // Find the intersection of the two regions.
			int bx0 = view.x;
			int by0 = view.y;
			int bx1 = rect.x;
			int by1 = rect.y;
			int bx2 = bx0 + view.width;
			int by2 = by0 + view.height;
			int bx3 = bx1 + rect.width;
			int by3 = by1 + rect.height;
			if (bx0 < bx1) bx0 = bx1;
			if (by0 < by1) by0 = by1;
			if (bx2 > bx3) bx2 = bx3;
			if (by2 > by3) by2 = by3;
			bx2 = bx2 - bx0;
			by2 = by2 - by0;
			if (bx2 < Integer.MIN_VALUE) bx2 = Integer.MIN_VALUE;
			if (by2 < Integer.MIN_VALUE) by2 = Integer.MIN_VALUE;
			rect = new BoundsRect(bx0, by0, bx2, by2);

          int len = path.size();

          // Only draw those tiles which intersect the viewport.
		  if (rect.width > 0 && rect.height > 0) {

            // Clear the intersecting area of the buffer.
            buffer.setClip(0, 0, rect.width, rect.height);

            try {

              // Walk the path points and draw each segment.
              for(int i = 0; i < len; i++) {

                LatLng point = (LatLng)path.elementAt(i);

                // Zoom threshold of the current point.
                int l = b;

                // Start line to next segment.
                if(!first && l >= b) {
                  first = true;
                  last  = point;
                  continue;
                }

                // Only draw segments once the zoom level reaches the right threshold.
                else if(first && l >= b) {

                  Point2 q0, q1;
                  
                  q0 = toViewPoint(last);
                  q1 = toViewPoint(point);

                  // Correct for offsetting on, and by the image.
                  q0.x -= (x + tx * tileSize);
                  q0.y -= (y + ty * tileSize);

                  q1.x -= (x + tx * tileSize);
                  q1.y -= (y + ty * tileSize);

                  p.x = (int)q0.x;
                  p.y = (int)q0.y;
                  q.x = (int)q1.x;
                  q.y = (int)q1.y;

                  double dx = q.x - p.x;
                  double dy = q.y - p.y;
                  
                  // Draw segment.
			      if (Math.sqrt(dx * dx + dy * dy) > 0.0) {
                    buffer.drawLine(TileMapView.getCache(owner), (int)p.x, (int)p.y, (int)q.x, (int)q.y);
                    // Mark segment complete.
                    first = true;
                    last = point;
                    // Notify update.
                    if(owner.listener != null) {
                      // Progress is reported for each sub-tile, so i counts up from zero again for
                      // every one of them.
                      owner.listener.onProgress(i, len);
                    }
                  }
                }
              }
            }
            catch(final Exception ee) {
              ee.printStackTrace();
            }
          }

          // Render the buffered sub-tile portion onto the map.
          canvas.canvas.drawPixels(buffer.getPixels(), 0, tileSize, tx * tileSize, ty * tileSize, tileSize, tileSize, true);
        }

      }
    }
  }

  /**
   * Set the geographic bounds used by the overlay.
   * @param overlay the overlay to update.
   * @param model the new bounds.
   * @return the bounds that were set.
   */
  static GeoBounds setModel(final RouteOverlay overlay, final GeoBounds model) {
    // Must run before the first draw, because draw and renderRoute dereference model.
    overlay.model = model;
    return model;
  }

}
