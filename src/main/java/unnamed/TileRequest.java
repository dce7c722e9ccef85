package unnamed;

/**
 * One wanted tile: its layer (map source, or 198 for the route), tile column and row, and zoom.
 * Its key is "layerId|tileX|tileY|zoom".
 */
public final class TileRequest {
    public int layerId;
    public int tileX;
    public int tileY;
    public int zoom;
}
