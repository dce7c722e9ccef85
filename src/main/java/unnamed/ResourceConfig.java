/*
 * MapItem subclass holding public fields for an owner path, a summary, geocode results and
 * item-list entries.
 */
package unnamed;

public final class ResourceConfig extends MapItem {
	
	public RoutePath owner;

	public String summary;
	
    public GeocodeResult[] items = null;

    public ItemList[] entries;
    
	public ResourceConfig() {
	}	
	
	public static ItemList createEntry() {
		return new ItemList();
	}
}
