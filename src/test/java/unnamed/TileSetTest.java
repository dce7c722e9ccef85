package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;
import org.junit.Test;

/** Animation frames scaled from the rows that change. */
public class TileSetTest {
    @Test
    public void aScaledFrameWhoseRowsAreAllSkippedHasNoRows() {
        Vector levels = new Vector();
        levels.addElement(new Integer(4));
        Vector rows = new Vector();
        rows.addElement(new byte[8]);
        TileSet frame = new TileSet(100, new byte[64], levels, rows, false);
        // Halved, rows 1, 3, 5 and 7 are sampled, so row 4 is skipped.
        TileSet half = new TileSet(100, new byte[16], frame, 2 << 16, 2 << 16, 4, 4);
        assertEquals(0, half.levels.length);
        assertEquals(0, half.maxLevel - half.minLevel);
    }
}
