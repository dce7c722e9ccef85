package unnamed;

/**
 * Receives a width and height; TileMapView sends 16, 16 after drawing a tile.
 */
public interface SizeListener {
    void onResize(int width, int height);
}
