/*
 * Stores a zoom value, a raw byte array and a sparse set of rows, where each row pairs a level
 * number with its own byte array, plus the smallest and largest level present. Rows come from
 * parallel vectors, from an empty set, or from a nearest-neighbour rescale of another set using
 * 16.16 fixed-point steps. getTile finds a row by its level.
 */
package unnamed;

import java.util.Vector;

public final class TileSet {
    private int zoom;
    private byte[] data;
    public int[] levels;
    private byte[][] tileData;
    public int minLevel, maxLevel;

    public TileSet(int zoom, byte[] data, Vector levels, Vector tileData, boolean flag) {
        this.zoom = zoom;
        this.data = data;
        initLevels(levels, tileData);
    }

    private void initLevels(Vector levelsVec, Vector tileDataVec) {
        // Both vectors are read by the same index, so tileDataVec must hold at least as many byte
        // arrays as levelsVec holds Integers.
        levels = new int[levelsVec.size()];
        tileData = new byte[levels.length][];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = ((Integer) levelsVec.elementAt(i)).intValue();
            tileData[i] = (byte[]) tileDataVec.elementAt(i);
        }
        // 没有级别时最小和最大级别保持为0
        if (levels.length == 0) {
            return;
        }
        // 计算最小和最大级别
        minLevel = levels[0];
        maxLevel = levels[0];
        for (int i = 1; i < levels.length; ++i) {
            minLevel = Math.min(minLevel, levels[i]);
            maxLevel = Math.max(maxLevel, levels[i]);
        }
    }

    // 空TileSet
    public TileSet(int zoom, byte[] data) {
        this.zoom = zoom;
        this.data = data;
        // tileData stays null, but with no levels getTile never reads it.
        this.levels = new int[0];
    }

    // 用另一个TileSet缩放构造新的TileSet
    public TileSet(int zoom, byte[] data, TileSet src, int xRatio, int yRatio, int width, int height) {
        this.zoom = zoom;
        this.data = data;
        if (src.levels.length == 0) {
            // The empty source level array is shared rather than reallocated.
            this.levels = src.levels;
            return;
        }
        Vector levelsVec = new Vector();
        Vector tileDataVec = new Vector();
        // Starting half a step in samples each destination pixel's centre; for example, xRatio
        // 131072 (scale 2) gives source columns 1, 3, 5, and so on.
        int xPos = xRatio / 2;
        int yPos = yRatio / 2;
        for (int dy = 0; dy < height; dy++) {
            int srcY = yPos >> 16;
            // Source rows are found by a linear scan. Output rows whose source level is absent are
            // skipped, so the result stays sparse.
            int srcLevelIdx = -1;
            for (int i = 0; i < src.levels.length; ++i) {
                if (src.levels[i] == srcY) {
                    srcLevelIdx = i;
                    break;
                }
            }
            if (srcLevelIdx != -1) {
                byte[] dstData = new byte[width];
                for (int dx = 0; dx < width; ++dx) {
                    int srcX = xPos >> 16;
                    // The caller must keep (xRatio/2 + (width-1)*xRatio) >> 16 within the source
                    // row length.
                    dstData[dx] = src.tileData[srcLevelIdx][srcX];
                    xPos += xRatio;
                }
                // The new level is the destination row index dy, not the source level.
                levelsVec.addElement(new Integer(dy));
                tileDataVec.addElement(dstData);
            }
            yPos += yRatio;
            // Resets the horizontal position so each row samples from its left edge again.
            xPos = xRatio / 2;
        }
        initLevels(levelsVec, tileDataVec);
    }

    public final int getZoom() {
        return zoom;
    }

    public static byte[] getData(TileSet self) {
        return self.data;
    }

    /**
     * Returns the first row whose level matches, or null if there is none.
     */
    public static byte[] getTile(TileSet self, int level) {
        for (int i = 0; i < self.levels.length; ++i) {
            if (self.levels[i] == level) {
                return self.tileData[i];
            }
        }
        return null;
    }
}
