package unnamed;

/**
 * Receives progress as done and total; TileMapView sends 16, 16 after drawing a tile.
 */
public interface SizeListener {
    void onProgress(int done, int total);
}
