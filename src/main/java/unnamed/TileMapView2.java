/*
 * Renders a slippy map of 256-pixel tiles into an off-screen buffer and shows a screen-sized
 * window of that buffer at (offsetX, offsetY). redraw recentres the window, fills the buffer with
 * the empty-tile pattern, then paints every cached layer of each tile that intersects the screen,
 * nearest to the centre first. Each drawn layer is recorded in drawnKeys under "layer|x|y|zoom".
 * pan shifts the window and asks the loader thread for a full or partial refresh; drawAllTiles
 * later paints the tiles that prepareTiles queued. onTileLoaded paints tiles as they arrive and
 * uses tileCache to keep layer order. Shared state is guarded by the base class's lock, and the
 * listener is refreshed after each paint.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class TileMapView2 extends LoggingBase {

  /**
   * Sums two static byte counters, one on HttpRequest and one on Surface, so the total covers both
   * download paths.
   */
  public static long getDownloadedBytes() { return HttpRequest.totalBytes + Surface.totalBytes; }

  /**
   * Called after redraw, onTileLoaded and drawAllTiles so the owner can repaint; null means no one
   * is notified.
   */
  private Refreshable listener = null;

  private MapTileCache tileSource = null;
  /**
   * Holds loaded tiles keyed "layer|x|y|zoom" that must be painted again on top once a lower layer
   * arrives; redraw clears it.
   */
  private final Hashtable tileCache = new Hashtable();

  private DoubleRect viewRect; //визики€ кар€ в пиксел€х
  /**
   * Number of leading slots of visibleTiles filled by the last redraw or onTileLoaded pass.
   */
  private int visibleCount = 0;
  /**
   * Sixteen preallocated rectangles in world pixels at the current zoom, reused on every pass. A
   * 512-pixel screen intersects at most 3 by 3 tiles, which fits.
   */
  private DoubleRect visibleTiles[];
  /**
   * Centre last handed to prepareTiles from pan.
   */
  private LatLng lastCenter = null;
  /**
   * Same role as viewRect, but for the centre passed to prepareTiles.
   */
  private DoubleRect prefetchRect;
  private int prefetchCount = 0;
  private DoubleRect prefetchTiles[];
  /**
   * World-pixel rectangle covered by the whole buffer, set only in redraw. onTileLoaded and
   * drawAllTiles map tiles into the buffer through it, so they stay aligned with the last redraw.
   */
  private DoubleRect tileOffset;
  /**
   * Scratch rectangle overwritten for each tile tested; callers read it immediately after setting
   * it.
   */
  private DoubleRect tileBounds;
  /**
   * Keys of layers already painted into the buffer since the last redraw, mapped to their
   * unwrapped tile coordinates.
   */
  private Hashtable drawnKeys = new Hashtable();
  /**
   * Tile coordinates queued by prepareTiles, one entry per tile with at least one undrawn layer.
   */
  private Vector pendingTiles = new Vector();

  private int offsetX, offsetY; // смещение экрана внутри буфера карты
  /**
   * Rectangle of sw by sh at the origin. With the public constructor this is 1280 by 1280, the
   * buffer's extent, and isOutOfBounds tests the screen window against it.
   */
  private BoundsRect screenRect = null;
  /**
   * Screen-sized rectangle that isOutOfBounds moves to the current offsets.
   */
  private BoundsRect centeredRect = null;

  /**** multi-threading ****/
  private final RepaintHandler repaintHandler = new RepaintHandler(this);


  /**
   * Set only by markReady and read by isReady; volatile so the loader thread and the UI see the
   * same value.
   */
  private volatile boolean ready = false;

  public TileMapView2(int sw, int sh, MapTileCache tiles) throws LicenceException {
    // The sw and sh arguments are not passed on. The map buffer is always 1280 by 1280, and
    // mapType starts at 12.
    this(1280, 1280, 12, tiles);
  }

  private TileMapView2(int sw, int sh, int layer, MapTileCache tiles) throws LicenceException {
    super(sw, sh);
    // Any value passed as layer is ignored here; the first map type is 12 until setCenterAndZoom
    // changes it.
    mapType = 12;
    if (tiles != null) {
      tileSource = tiles;
      // Wires the tile source back to this view so its loads can reach the repaint handler and
      // onTileLoaded; it starts with no observer.
      tileSource.repaintHandler = repaintHandler;
      tileSource.observer = null;
      tileSource.owner = this;
    }
    viewRect = new DoubleRect(0, 0, 0, 0);
    tileOffset = new DoubleRect(0, 0, 0, 0);
    // visibleTiles and prefetchTiles get fixed capacity 16 here; the loops that fill them never
    // grow the arrays.
    visibleTiles = new DoubleRect[16];
    prefetchTiles = new DoubleRect[16];
    for (int i = 0; i < 16; i++) {
      visibleTiles[i] = new DoubleRect(0,0, 0, 0);
      prefetchTiles[i] = new DoubleRect(0, 0, 0, 0);
    }
    tileBounds = new DoubleRect(0,0, 0, 0);
    prefetchRect = new DoubleRect(0, 0, 0, 0);
    screenRect = new BoundsRect(0, 0, sw, sh);
    // Centres the screen inside the buffer. With a 1280-wide buffer and a 480-wide screen, offsetX
    // is (1280-480)/2 = 400.
    offsetX = (getViewWidth() - screen.width) / 2;
    offsetY = (getViewHeight() - screen.height) / 2;
    centeredRect = new BoundsRect(0, 0, screen.width, screen.height);
  }

  private LoaderThread loaderThread = null;

  LoaderThread createLoader() {
    // Keeps the thread so pan can signal it. pan dereferences this field, so createLoader must run
    // before the first pan.
    loaderThread = new LoaderThread(this);
    loaderThread.setPriority(Thread.MIN_PRIORITY);
    return loaderThread;
  }

  public final void setListener(Refreshable listener) { this.listener = listener; }

  public final void setCenterAndZoom(LatLng center, int zoomLevelClient, int mapType) {
    synchronized (lock) {
      // mapType is set before the base call so that a redraw triggered from there reads the new
      // layer list.
      this.mapType = mapType;
      super.setCenterAndZoom(center, zoomLevelClient);
    }
  }

  public final LatLng getCenter2() {
    synchronized (lock) {
      // Converts the screen centre from buffer coordinates. Unpanned with offset 400 and a
      // 480-wide screen, this is buffer x 640, the buffer centre.
      return fromViewPoint(new Point2(offsetX + screen.width / 2, offsetY + screen.height / 2));
    }
  }

  public final void pan(int deltaX, int deltaY) {
    synchronized (lock) {

      // Dragging by +10 moves the window 10 pixels left in the buffer, so the map content follows
      // the finger.
      offsetX -= deltaX;
      offsetY -= deltaY;
      // Once the screen window no longer overlaps the buffer at all, the buffer is useless and the
      // loader gets the primary signal. Otherwise only tiles missing from the current buffer are
      // queued, and the loader gets the secondary signal.
      if (isOutOfBounds()) {
        loaderThread.signalPrimary();
      }
      else {
        lastCenter = getCenter2();
        if (prepareTiles(lastCenter)) {
          loaderThread.signalSecondary();
        }
      }


      // передвигаем все overlay-€
      synchronized (children) {
        // Overlays get the raw delta so they move with the map; children is locked inside lock, so
        // that is the order to keep.
        for (int i = 0; i < children.size(); i++) {
          MapView mv = (MapView) children.elementAt(i);
          mv.pan(deltaX, deltaY);
        }
      }
    }
  }

  public final int getMapType() {
    synchronized(lock) {
      return this.mapType;
    }
  }

  public final void pauseLoading() {
    synchronized(lock) {
      tileSource.pause();
    }
  }
  
  public final void resumeLoading() {
    synchronized(lock) {
      tileSource.resume();
    }
  }

  public final void draw(GraphicsWrapper g) {
    // Screen position of the buffer's top-left corner.
    int xStart = -offsetX;
    int yStart = -offsetY;

    // With no overlap, the visible area is covered with the empty-tile pattern before the buffer
    // is drawn off to the side.
    if (isOutOfBounds()) {
      Canvas2 emptyTile = MapTileCache.emptyTile;
      if (emptyTile != null) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screen.width, screen.height);
        g.clearRect(0, 0, screen.width, screen.height);
        int tw = emptyTile.getWidth();
        // Java remainder keeps the sign. For xStart -1500 and tile width 256, -1500/256 is -5, so
        // xx = -1500+1280 = -220. The pattern then stays fixed to the map while panning.
        int xx = xStart - xStart / tw * tw;
        int yy = yStart - yStart / tw * tw;
        // The range starts at -1 and ends one tile past the screen so partial tiles on every edge
        // are covered. The tile width is used for both axes, so the empty tile must be square.
        for (int x = -1; x <= screen.width / tw + 1; x++) {
          for (int y = -1; y <= screen.height / tw + 1; y++) {
            g.drawImage(emptyTile, xx + x * tw, yy + y * tw);
          }
        }
      }
    }

    
    // Drawn without taking lock, so it can show a buffer that another thread is still painting.
    g.drawImage(screen2, 0 + xStart, 0 + yStart);
  }

  public final Point2 toScreenPoint(LatLng point) {
    synchronized(lock) {
      Point2 p = toViewPoint(point);
      // Buffer coordinates minus the window offset give screen coordinates; toMapPoint reverses
      // this.
      p.x = p.x - offsetX;
      p.y = p.y - offsetY;
      return p;
    }
  }

  public final LatLng toMapPoint(Point2 p) {
    synchronized(lock) {
      // Works on a copy so the caller's point keeps its screen coordinates.
      p = new Point2(p);
      p.x += offsetX;
      p.y += offsetY;
      return fromViewPoint(p);
    }
  }

  /**
   * ¬ыставл€ет TileObserver в tilesource
   * ≈сли равен нулю, перезагрузит экран
   */
  public final void setTileObserver(ResourceConfig observer) {
    synchronized(lock) {  
      tileSource.setObserver(observer);
      if (observer == null) { // нужно перезагрузить все тайлы
        reloadTiles();
      }
    }
  }

  public final void reloadTiles() {
    synchronized(lock) {
      // Clears the observer before recentring, so layer 198 is not requested during the reload.
      tileSource.setObserver(null);
      // Re-applies the current centre and zoom through the two-argument base method, which leaves
      // mapType unchanged.
      setCenterAndZoom(getCenter2(), getZoomLevel());
      // Two hints to collect the bitmaps the reload dropped; the JVM may ignore either.
      System.gc();
      System.gc();
    }
  }
  
  
  protected final void redraw() {
    try {
      synchronized(lock) {
        // The stash only makes sense for the old buffer contents, which are about to be repainted.
        tileCache.clear();

        // Returns the window to the buffer centre, because the buffer is rebuilt around center.
        offsetX = (getViewWidth() - screen.width) / 2;
        offsetY = (getViewHeight() - screen.height) / 2;

        Point2 centerPixel = toPixel(center, zoomLevel);
        // The tile range is taken over the whole buffer, but only tiles that intersect the screen
        // are painted below.
        Point2 topLeftPixel = new Point2(centerPixel.x - viewport.width / 2.0, centerPixel.y - viewport.height / 2.0);
        Point2 bottomRightPixel = new Point2(centerPixel.x + viewport.width / 2.0, centerPixel.y + viewport.height / 2.0);
        LatLng topLeftLatLng = toLatLng(topLeftPixel, zoomLevel);
        LatLng bottomRightLatLng = toLatLng(bottomRightPixel, zoomLevel);


        Point2 topLeftTileXY = tileCoordinates(topLeftLatLng.y, topLeftLatLng.x, zoomLevel);
        Point2 bottomRightTileXY = tileCoordinates(bottomRightLatLng.y, bottomRightLatLng.x, zoomLevel);
        // Number of tiles per axis at this zoom, rounded because pow returns a double; zoom 3
        // gives 8.
        int scale = (int) (MathUtil.pow(2.0, zoomLevel) + 0.5);

        form.setColor(0xffffff);
        form.fillRect(0, 0, viewport.width, viewport.height);
        form.clearRect(0, 0, viewport.width, viewport.height);
        visibleCount = 0;
        // viewRect is the screen in world pixels and tileOffset is the buffer; both are centred on
        // centerPixel.
        viewRect.set(centerPixel.x - screen.width/2.0, centerPixel.y - screen.height/2.0, screen.width, screen.height);
        tileOffset.set(centerPixel.x - viewport.width/2.0, centerPixel.y - viewport.height/2.0, viewport.width, viewport.height);

        //вывод пустых тайлов
        for (int i = 0; i <= viewport.width / MapTileCache.emptyTile.getHeight(); i++){
          for (int j = 0; j <= viewport.height / MapTileCache.emptyTile.getWidth(); j++){
            form.drawImage(MapTileCache.emptyTile, i * MapTileCache.emptyTile.getHeight(), j * MapTileCache.emptyTile.getWidth());
          }
        }


        // Cleared before painting, so afterwards it lists exactly what this pass drew.
        drawnKeys.clear();
        for (int tileX = (int) topLeftTileXY.x; tileX <= bottomRightTileXY.x; tileX++) {
          
          for (int tileY = (int) topLeftTileXY.y; tileY <= bottomRightTileXY.y; tileY++) {
            tileBounds.set(tileX<<8, tileY<<8, 256, 256);
            if (tileBounds.intersects(viewRect.x, viewRect.y, viewRect.width, viewRect.height)) { //видимые тайлы
              visibleTiles[visibleCount].set(tileX<<8, tileY<<8, 256, 256);
              visibleCount++;
            }
          }
        }
        //сортировка по расстоянию от центра
        double x1 = 0, y1 = 0;
        DoubleRect temp = new DoubleRect(0, 0, 0, 0);
        for (int i = 1; i < visibleCount; ++i) {
          int j = i - 1;
          temp.set(visibleTiles[i].x, visibleTiles[i].y, visibleTiles[i].width, visibleTiles[i].height );
          // Insertion sort on squared distance from the screen centre, so nearer tiles come first;
          // x1 belongs to the left neighbour and y1 to the tile being inserted.
          x1 = (visibleTiles[j].getCenterX() - viewRect.getCenterX()) * (visibleTiles[j].getCenterX() - viewRect.getCenterX())
                                + (visibleTiles[j].getCenterY() - viewRect.getCenterY()) * (visibleTiles[j].getCenterY() - viewRect.getCenterY());
          y1 = (temp.getCenterX() - viewRect.getCenterX()) * (temp.getCenterX() - viewRect.getCenterX())
                                + (temp.getCenterY() - viewRect.getCenterY()) * (temp.getCenterY() - viewRect.getCenterY());
          // Shifts farther tiles right one slot while the left neighbour is farther, then
          // recomputes for the next neighbour to the left.
          while (x1 > y1 && j >= 0) {
            visibleTiles[j + 1].set(visibleTiles[j].x, visibleTiles[j].y, visibleTiles[j].width, visibleTiles[j].height);
            j--;
            if (j >= 0) {
              x1 = (visibleTiles[j].getCenterX() - viewRect.getCenterX()) * (visibleTiles[j].getCenterX() - viewRect.getCenterX())
                                + (visibleTiles[j].getCenterY() - viewRect.getCenterY()) * (visibleTiles[j].getCenterY() - viewRect.getCenterY());
            }
          }
          visibleTiles[j + 1].set(temp.x, temp.y, temp.width, temp.height);
        }

        for (int k = 0; k < visibleCount; k++) {
          // Adding 0.5 before truncating guards against the division landing just under a whole
          // number.
          int tileX = (int) (visibleTiles[k].x / 256.0 + 0.5);
          int tileY = (int)(visibleTiles[k].y / 256.0 + 0.5);

          tileBounds.set(tileX<<8, tileY<<8, 256, 256);
          if (tileBounds.intersects(viewRect.x, viewRect.y, viewRect.width, viewRect.height)) {

            // Part of the tile inside the buffer. With tileOffset.x 1000 and tileX 3 (world x 768
            // to 1024), drawBounds.x is 1000, so x = 232, sw = 24 and dx = 0. drawTile then places
            // tile pixel 232 at buffer x 0.
            DoubleRect drawBounds = tileBounds.intersection(tileOffset);
            int x = (int) (drawBounds.x - (tileX << 8) + 0.5);
            int y = (int) (drawBounds.y - (tileY << 8) + 0.5);
            int sw = 256 - x;
            int sh = 256 - y;
            int dx = (int) (drawBounds.x - tileOffset.x + 0.5);
            int dy = (int) (drawBounds.y - tileOffset.y + 0.5);

            Canvas2 tile;
            // Every map type in use needs an entry. Its layer ids are drawn in array order, so
            // later ones land on top.
            int[] param = (int[]) LookupTable.mappings.get(new Integer(mapType));

            for (int i = 0; i < param.length; i++) {
              // tileX % scale wraps around the world horizontally, so at zoom 2 (scale 4) tile 5
              // reuses tile 1.
              tile = findTile(param[i], (tileX % scale), (tileY % scale), zoomLevel);
              try {
                if (tile != null && tile != MapTileCache.emptyTile) {
                  // Only layers already held by the source are painted; the rest arrive later
                  // through onTileLoaded.
                  drawTile(form, tile, x, y, sw, sh, dx, dy);
                  String key = (new StringBuffer().append(param[i]).append('|').append(tileX % scale).append('|').append(tileY % scale).
                          append('|').append(zoomLevel)).toString();
                  Point2 point = (new Point2(tileX, tileY));
                  drawnKeys.put(key, point);
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }

            if (tileSource.getObserver() != null) {
              tile = findTile(198, (tileX % scale), (tileY % scale), zoomLevel);
            }
          }
        }
        if (listener!= null) {
          listener.refresh();
        }
      }
    }
    catch (Exception e) {
      // Any failure ends the pass and is logged; the listener is not refreshed in that case.
      e.printStackTrace();
    }
  }

  /**
   * Computes the screen's tiles around center2 and queues each one that has any layer not yet
   * drawn into the buffer. Returns true when at least one is queued.
   */
  private boolean prepareTiles (LatLng center2) {
    synchronized(lock) {
      int scale = (int)(MathUtil.pow(2.0, zoomLevel) + 0.5);
      this.lastCenter = center2;

      Point2 centerPixel1 = toPixel(center2, zoomLevel);
      Point2 topLeftPixel = new Point2(centerPixel1.x - viewport.width / 2.0, centerPixel1.y - viewport.height / 2.0);
      Point2 bottomRightPixel = new Point2(centerPixel1.x + viewport.width / 2.0, centerPixel1.y + viewport.height / 2.0);
      LatLng topLeftLatLng = toLatLng(topLeftPixel, zoomLevel);
      LatLng bottomRightLatLng = toLatLng(bottomRightPixel, zoomLevel);


      Point2 topLeftTileXY = tileCoordinates(topLeftLatLng.y, topLeftLatLng.x, zoomLevel);
      Point2 bottomRightTileXY = tileCoordinates(bottomRightLatLng.y, bottomRightLatLng.x, zoomLevel);

      prefetchCount = 0;
      prefetchRect.set(centerPixel1.x - screen.width/2.0, centerPixel1.y - screen.height/2.0, screen.width, screen.height);
      for (int tileX = (int) topLeftTileXY.x; tileX <= bottomRightTileXY.x; tileX++) {

        for (int tileY = (int) topLeftTileXY.y; tileY <= bottomRightTileXY.y; tileY++) {
          tileBounds.set(tileX<<8, tileY<<8, 256, 256);
          if (tileBounds.intersects(prefetchRect.x, prefetchRect.y, prefetchRect.width, prefetchRect.height)) { //видимые тайлы
            prefetchTiles[prefetchCount].set(tileX<<8, tileY<<8, 256, 256);
            prefetchCount++;
          }
        }
      }
      // The queue is rebuilt from scratch on each call rather than appended to.
      pendingTiles.removeAllElements();
      int param[] = (int[]) LookupTable.mappings.get(new Integer(mapType));
      for (int i = 0; i < prefetchCount; i++) {
        int tileX = (int)(prefetchTiles[i].x / 256.0 + 0.5);
        int tileY = (int) (prefetchTiles[i].y / 256.0 + 0.5);
        for(int k = 0; k < param.length; k++) {
          String key = (new StringBuffer().append(param[k]).append('|').append(tileX % scale).append('|').append(tileY % scale).
                append('|').append(zoomLevel)).toString();
          // One undrawn layer is enough to queue the tile; break keeps each tile in the queue only
          // once.
          if (!drawnKeys.containsKey(key)) {
             Point2 point = (new Point2(tileX, tileY));
              pendingTiles.addElement(point);
             break;
          }
        }
      }
    }
    return (pendingTiles.size() == 0 ? 
              false :
                true);
  }

  private boolean isOutOfBounds() {
    // Moves the shared rectangle to the current window before the test, so the result always
    // reflects the latest offsets.
    centeredRect.x = offsetX;
    centeredRect.y = offsetY;
    if (!screenRect.intersects(centeredRect))
      return true;
    return false;
  }


  private Canvas2 fetchTile(int layerId, int tileX, int tileY, int zoomLevel) {
    // Delegates to the source's getTile; used when onTileLoaded checks which layers are present.
    return tileSource.getTile(layerId, tileX, tileY, zoomLevel);
  }

  private Canvas2 findTile(int layerId, int tileX, int tileY, int zoomLevel) {
    // Delegates to the source's findTile; used by the full and pending paint passes.
    return tileSource.findTile(layerId, tileX, tileY, zoomLevel);
  }


  /**
   * Draws the tile over what is there, shifted so that its pixel (sx, sy) lands at (dx,
   * dy). A zero width or height means no part of the tile is visible.
   */
  private static void drawTile(GraphicsWrapper form, Canvas2 tile, int sx, int sy, int sw, int sh, int dx, int dy) {
    // With zero width or height nothing is drawn; otherwise the whole tile is drawn at the offset
    // and the clip of form limits it.
    if (sw == 0 || sh == 0) {
      return;
    }
    form.drawImage(tile, -sx + dx, -sy + dy);
  }


  /**
   * Loader callback for one arrived tile. It is painted only if its zoom still matches and it is
   * among the tiles intersecting the screen around the current centre, pan included.
   */
  public static void onTileLoaded(TileMapView2 c, TileRequest request, Canvas2 tile) {
    try {
      synchronized(c.lock) {

        // Tiles requested before a zoom change would land at wrong positions, so they are dropped.
        if (c.zoomLevel != request.zoom) {
          return;
        }

        Point2 centerPixel1 = c.toPixel(c.getCenter2(), c.zoomLevel);
        Point2 topLeftPixel = new Point2(centerPixel1.x - c.viewport.width / 2.0, centerPixel1.y - c.viewport.height / 2.0);
        Point2 bottomRightPixel = new Point2(centerPixel1.x + c.viewport.width / 2.0, centerPixel1.y + c.viewport.height / 2.0);
        LatLng topLeftLatLng = c.toLatLng(topLeftPixel, c.zoomLevel);
        LatLng bottomRightLatLng = c.toLatLng(bottomRightPixel, c.zoomLevel);


        Point2 topLeftTileXY = c.tileCoordinates(topLeftLatLng.y, topLeftLatLng.x, c.zoomLevel);
        Point2 bottomRightTileXY = c.tileCoordinates(bottomRightLatLng.y, bottomRightLatLng.x, c.zoomLevel);


        // Rebuilds visibleTiles for the current centre; unlike redraw it does not sort, since only
        // one tile is looked for.
        c.visibleCount = 0;
        c.viewRect.set(centerPixel1.x - c.screen.width/2.0, centerPixel1.y - c.screen.height/2.0, c.screen.width, c.screen.height);
        for (int tileX = (int) topLeftTileXY.x; tileX <= bottomRightTileXY.x; tileX++) {

          for (int tileY = (int) topLeftTileXY.y; tileY <= bottomRightTileXY.y; tileY++) {
            c.tileBounds.set(tileX<<8, tileY<<8, 256, 256);
            if (c.tileBounds.intersects(c.viewRect.x, c.viewRect.y, c.viewRect.width, c.viewRect.height)) { //видимые тайлы
              c.visibleTiles[c.visibleCount].set(tileX<<8, tileY<<8, 256, 256);
              c.visibleCount++;
            }
          }
        }

        for (int k = 0; k < c.visibleCount; k++) {
          int tileX = (int) (c.visibleTiles[k].x / 256.0 + 0.5);
          int tileY = (int)(c.visibleTiles[k].y / 256.0 + 0.5);
          // Compares against unwrapped tile coordinates; break below stops after the first match.
          if (tileX == request.tileX && tileY == request.tileY) {
              c.tileBounds.set(tileX<<8, tileY<<8, 256, 256);
              if (c.tileBounds.intersects(c.viewRect.x, c.viewRect.y, c.viewRect.width, c.viewRect.height)) {

                DoubleRect drawBounds = c.tileBounds.intersection(c.tileOffset);

                int x = (int) (drawBounds.x - (tileX << 8) + 0.5);
                int y = (int) (drawBounds.y - (tileY << 8) + 0.5);
                int sw = 256 - x;
                int sh = 256 - y;
                int dx = (int) (drawBounds.x - c.tileOffset.x + 0.5);
                int dy = (int) (drawBounds.y - c.tileOffset.y + 0.5);


                try {
                if (tile != null && tile != MapTileCache.emptyTile) {
                  int scale = (int)(MathUtil.pow(2.0, c.zoomLevel) + 0.5);
                  // Layer 198 is drawn over the base layers and handled in the else branch.
                  if (request.layerId != 198) {
                    int param[] = (int[]) LookupTable.mappings.get(new Integer(c.mapType));
                    boolean b = false;
                    // Walks only the layers listed before the arriving one and repaints those
                    // present. If any of them is missing or not yet in drawnKeys, the arriving
                    // tile is stashed in tileCache so it can be painted again once that layer
                    // arrives.
                    for (int i = 0; i < param.length && request.layerId != param[i]; i++) {
                      Canvas2 tempTile = c.fetchTile(param[i], (tileX % scale), (tileY % scale), c.zoomLevel);
                      String key = (new StringBuffer().append(param[i]).append('|').append(tileX % scale).append('|').append(tileY % scale).
                              append('|').append(c.zoomLevel)).toString();

                      if (!c.drawnKeys.containsKey(key)) {
                        b = true;
                      }
                      if (tempTile != null && tempTile != MapTileCache.emptyTile) {
                        drawTile(c.form, tempTile, x, y, sw,  sh, dx, dy);
                      }
                      else {
                        b = true;
                      }
                    }
                    if (b) {
                      String key = (new StringBuffer().append(request.layerId).
                            append('|').append(tileX % scale).append('|').append(tileY % scale).
                            append('|').append(c.zoomLevel)).toString();
                      c.tileCache.put(key, tile);
                    }
                    drawTile(c.form, tile, x, y, sw,  sh, dx, dy);

                    // Layers listed after the arriving one may have arrived first and been
                    // stashed. Repainting them restores the order. For layers A then B, if B came
                    // first and was stashed, A's arrival paints A and then B again.
                    int startIndex = 0;
                    for (int i = 0; i < param.length; i++) {
                      if (request.layerId == param[i]){
                        startIndex = i + 1;
                        break;
                      }
                    }
                    for(int i = startIndex; i < param.length; i++) {
                      String key = (new StringBuffer().append(param[i]).
                              append('|').append(tileX % scale).append('|').append(tileY % scale).
                              append('|').append(c.zoomLevel)).toString();
                      Canvas2 tempTile;
                      if ((tempTile = (Canvas2) c.tileCache.get(key)) != null) {
                        drawTile(c.form, tempTile, x, y, sw,  sh, dx, dy);
                      }
                    }


                    // A stashed layer-198 tile is painted on top. Once every layer is present and
                    // in drawnKeys, the stash entry is dropped.
                    if (c.tileSource.getObserver() != null) {
                       String pKey = (new StringBuffer().append(198).
                                append('|').append(tileX % scale).append('|').append(tileY % scale).
                                append('|').append(c.zoomLevel)).toString();
                       Canvas2 tempTile;
                       if ((tempTile = (Canvas2) c.tileCache.get(pKey)) != null) {
                          drawTile(c.form, tempTile, x, y, sw,  sh, dx, dy);
                          boolean b1 = true;
                          for (int j = 0; j < param.length; j++) {
                              Canvas2 cTile = c.fetchTile(param[j], (tileX % scale), (tileY % scale), c.zoomLevel);
                              String cKey = (new StringBuffer().append(param[j]).append('|').append(tileX % scale).append('|').append(tileY % scale).
                                    append('|').append(c.zoomLevel)).toString();
                              if (cTile != null && cTile != MapTileCache.emptyTile && c.drawnKeys.containsKey(cKey)) {

                              }
                              else {
                                b1 = false;
                                  break;
                              }
                          }
                          if (b1 == true) {
                            c.tileCache.remove(pKey);
                          }
                          

                       }
                    }




                    // request.zoom equals c.zoomLevel here because of the early return, so this
                    // key matches those built from zoomLevel.
                    String key1 = (new StringBuffer().append(request.layerId).
                          append('|').append((tileX) % scale).append('|').append((tileY) % scale).
                          append('|').append(request.zoom)).toString();
                    Point2 point = (new Point2(tileX, tileY));
                    (c.drawnKeys).put(key1, point);
                    // When the source holds every layer of this tile, no later arrival needs the
                    // stashed copies, so they are removed.
                    boolean b1 = true;
                    for(int i = 0; i < param.length; i++) {
                      Canvas2 checkTile;
                      if ((checkTile = c.fetchTile(param[i], (tileX) % scale, (tileY) % scale, c.zoomLevel)) == null ||
                              (checkTile == MapTileCache.emptyTile)) {
                        b1 = false;
                        break;
                      }
                    }
                    if (b1) {
                      for(int i = 0; i < param.length; i++) {
                        key1 = (new StringBuffer().append(param[i]).
                          append('|').append((tileX) % scale).append('|').append((tileY) % scale).
                          append('|').append(c.zoomLevel)).toString();
                        if ((c.tileCache).containsKey(key1)) {
                          c.tileCache.remove(key1);
                        }
                      }
                    }
                  }
                  else {
                    // Layer 198 goes over all base layers, so they are repainted first and the
                    // tile is stashed if any are missing or undrawn. Layer-198 draws are never
                    // added to drawnKeys.
                    int param[] = (int[]) LookupTable.mappings.get(new Integer(c.mapType));
                    boolean b = false;

                    // обычна€ отрисовка поверх старой.
                    for (int i = 0; i < param.length; i++) {
                      Canvas2 tempTile = c.fetchTile(param[i], (tileX % scale), (tileY % scale), c.zoomLevel);
                      String key = (new StringBuffer().append(param[i]).append('|').append(tileX % scale).append('|').append(tileY % scale).
                              append('|').append(c.zoomLevel)).toString();

                      if (!c.drawnKeys.containsKey(key)) {
                        b = true;
                      }
                      if (tempTile != null && tempTile != MapTileCache.emptyTile) {
                        drawTile(c.form, tempTile, x, y, sw,  sh, dx, dy);
                      }
                      else {
                        b = true;
                      }
                    }
                    if (b) {
                      String key = (new StringBuffer().append(198).
                            append('|').append(tileX % scale).append('|').append(tileY % scale).
                            append('|').append(c.zoomLevel)).toString();
                      c.tileCache.put(key, tile);
                    }

                    drawTile(c.form, tile, x, y, sw,  sh, dx, dy);
                  }


                }
                }
                catch (Exception e) {
                  e.printStackTrace();
                }
              }
              // Only the first matching slot is handled.
              break;

          }
        }
        // Refreshes even when no slot matched, as long as the zoom matched.
        if (c.listener!= null) {
          c.listener.refresh();
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static boolean isReady(TileMapView2 c) {
    return c.ready;
  }

  /**
   * Static accessors used from outside for the view's zoom and map type.
   */
  public static int getZoomLevel(TileMapView2 c) {
    return c.zoomLevel;
  }

  public static int getScreenId(TileMapView2 c) {
    return c.mapType;
  }

  /**
   * The argument is ignored: this always sets ready to true and returns true.
   */
  public static boolean markReady(TileMapView2 view, boolean ready2) {
    view.ready = true;
    return true;
  }

  /**
   * The argument is ignored: this always clears the view's loader and returns null. After this,
   * pan must wait until createLoader runs again.
   */
  public static LoaderThread clearLoader(TileMapView2 view, LoaderThread loaderThread2) {
    view.loaderThread = null;
    return null;
  }

/**
 * Paints each tile that prepareTiles queued, using the buffer mapping from the last redraw. Each
 * drawn layer is recorded in drawnKeys so it is not queued again. The queue itself is left as it
 * is.
 */
public static void drawAllTiles(TileMapView2 c) {
    try {
      synchronized(c.lock) {
        int scale = (int)(MathUtil.pow(2.0, c.zoomLevel) + 0.5);
        for (int k = 0; k < c.pendingTiles.size(); k++) {
          Point2 coords = (Point2) c.pendingTiles.elementAt(k);
          // Queued points hold whole tile numbers; the 0.5 guards the truncation.
          int tileX = (int)(coords.x + 0.5);
          int tileY = (int) (coords.y + 0.5);
          c.tileBounds.set(tileX<<8, tileY<<8, 256, 256);

          // Unlike redraw, there is no screen-intersection test here, because prepareTiles only
          // queued tiles that intersect the screen.
          DoubleRect drawBounds = c.tileBounds.intersection(c.tileOffset);

          int x = (int) (drawBounds.x - (tileX << 8) + 0.5);
          int y = (int) (drawBounds.y - (tileY << 8) + 0.5);
          int sw = 256 - x;
          int sh = 256 - y;
          int dx = (int) (drawBounds.x - c.tileOffset.x + 0.5);
          int dy = (int) (drawBounds.y - c.tileOffset.y + 0.5);

          Canvas2 tile;
          int[] param = (int[]) LookupTable.mappings.get(new Integer(c.mapType));
          for (int i = 0; i < param.length; i++) {
            tile = c.findTile(param[i], (tileX % scale), (tileY % scale), c.zoomLevel);
            try {
              if (tile != null && tile != MapTileCache.emptyTile) {
                // Same layer order as redraw, so later entries in the layer list end up on top.
                c.drawTile(c.form, tile, x, y, sw, sh, dx, dy);
                String key = (new StringBuffer().append(param[i]).append('|').append(tileX % scale).append('|').append(tileY % scale).
                        append('|').append(c.zoomLevel)).toString();
                Point2 point = (new Point2(tileX, tileY));
                c.drawnKeys.put(key, point);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }

          }
          if (c.tileSource.getObserver() != null) {
              tile = c.findTile(198, (tileX % scale), (tileY % scale), c.zoomLevel);
            }
        }
        // One refresh after the whole queue is painted, not one per tile.
        if (c.listener != null) {
          c.listener.refresh();
        }

      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
