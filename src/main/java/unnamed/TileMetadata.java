/*
 * Holds public fields for a name, a timestamp, a size, an offset array and a dirty flag, with no
 * methods.
 */
package unnamed;

public final class TileMetadata {
    public String name;
    public long timestamp;
    public long size;
    public long[] offsets;
    public boolean dirty;
}
