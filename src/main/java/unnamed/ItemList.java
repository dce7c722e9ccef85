/*
 * Holds a public RouteInfo array; newItem returns a fresh RouteInfo.
 */
package unnamed;

public final class ItemList extends MapItem {
    public RouteInfo[] items;

    ItemList() {
    }

    public static RouteInfo newItem() {
        return new RouteInfo();
    }
}
