/*
 * Base for map objects, named "Unknown" with empty bounds until set.
 */
package unnamed;

import java.util.Date;

public abstract class MapItem {
    public String name = "Unknown";
    public GeoBounds bounds = new GeoBounds();

    public MapItem() {
        new Date();
    }
}
