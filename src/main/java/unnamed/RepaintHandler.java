package unnamed;

/**
 * Takes each tile the loaders deliver and has the view draw it into its buffer.
 */
final class RepaintHandler {
    private final TileMapView2 view;

    RepaintHandler(TileMapView2 view) {
        this.view = view;
    }

    public final void onTileReady(TileRequest request, Canvas2 image) {
        TileMapView2.onTileLoaded(view, request, image);
    }
}
