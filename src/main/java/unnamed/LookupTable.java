/*
 * Builds one static table when the class loads, mapping Integer keys to int arrays, and exposes it
 * through a public field; the private constructor keeps the class from being instantiated.
 */
package unnamed;

import java.util.Hashtable;

public final class LookupTable {

	/**
	 * Lookups must pass an Integer key, since Hashtable matches keys by equals; a key not put
	 * below, such as 19, gives null from get.
	 */
	public static final Hashtable mappings = new Hashtable();

	static {
		// Most keys map to a one-element array holding the key itself; keys 6, 11, 14 and 196
		// instead map to two elements, the next lower key first, so 6 gives {5, 6}.
		mappings.put(new Integer(0), new int[] { 0 });
		mappings.put(new Integer(1), new int[] { 1 });
		mappings.put(new Integer(2), new int[] { 2 });
		mappings.put(new Integer(3), new int[] { 3 });
		mappings.put(new Integer(18), new int[] { 18 });
		mappings.put(new Integer(4), new int[] { 4 });
		mappings.put(new Integer(5), new int[] { 5 });
		mappings.put(new Integer(6), new int[] { 5, 6 });
		mappings.put(new Integer(7), new int[] { 7 });
		mappings.put(new Integer(8), new int[] { 8 });
		mappings.put(new Integer(9), new int[] { 9 });
		mappings.put(new Integer(10), new int[] { 10 });
		mappings.put(new Integer(11), new int[] { 10, 11 });
		mappings.put(new Integer(12), new int[] { 12 });
		mappings.put(new Integer(13), new int[] { 13 });
		mappings.put(new Integer(14), new int[] { 13, 14 });
		mappings.put(new Integer(15), new int[] { 15 });
		mappings.put(new Integer(16), new int[] { 16 });
		mappings.put(new Integer(17), new int[] { 17 });
		mappings.put(new Integer(198), new int[] { 198 });
		mappings.put(new Integer(199), new int[] { 199 });
		mappings.put(new Integer(190), new int[] { 190 });
		mappings.put(new Integer(191), new int[] { 191 });
		mappings.put(new Integer(192), new int[] { 192 });
		mappings.put(new Integer(193), new int[] { 193 });
		mappings.put(new Integer(194), new int[] { 194 });
		mappings.put(new Integer(195), new int[] { 195 });
		mappings.put(new Integer(196), new int[] { 195, 196 });
	}

	private LookupTable() {
	}
	
}
