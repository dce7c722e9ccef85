package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This is a cache collection that evicts its entry when there are added more elements than the capacity.
 */
final public class EvictingCache {

    /**
     * Maps each key to its value; lookups go through this table only.
     */
    private final Hashtable table;
    /**
     * Keys in insertion order, oldest first; both eviction paths remove from the front.
     */
    private final Vector keys;
    private final int capacity;
    private final Object lock = new Object();
    
	public EvictingCache(final int size) {
		capacity = size;
		table = new Hashtable(capacity);
        keys = new Vector(capacity);
	
	}
	
	/**
	 * Defaults to a capacity of 10 entries.
	 */
	public EvictingCache() {
		this(10);
	}
	
    /**
     * Clears the cache entry.
     */
    final public void clear() {
        synchronized(lock) {
        	keys.removeAllElements();
        	table.clear();
        }
    }
    
    /**
     * Returns the size of this cache.
     */
    final public int size() {
    	synchronized(lock) {
    		return table.size();
    	}
    } 
    
    /**
     * Returns true if this cache contains a value for this key, else false.
     */
    final public boolean containsKey(final Object key) {
    	synchronized(lock) {
    		return table.containsKey(key);
    	}
    }
    
    /**
     * Returns the value of this key in the cache
     */
    final public Object get(final Object key) {
        synchronized(lock) {
        	return table.get(key);
        }
    }
    
    
	/**
	 * Evict half of the current entries.
	 */
	final public void evictHalf() {
		// Size is read once, so with 7 entries exactly 3 of the oldest keys are removed; an empty
		// cache removes nothing.
		synchronized(lock) {
			final int size = table.size();
			for(int i= 0; i < size/2; i++) {
				final Object key = keys.firstElement();
				table.remove(key);
				keys.removeElement(key);
			}
		}
	}
	
	
    /**
     * Adds the value to this cache.
     * @param key
     * @param val
     */
    final public Object put(final Object key,final Object val) {
    	Object old = null;
    	synchronized(lock) {
	    	// remove old entry
			if(table.size() > capacity) {
				// Eviction runs before the insert and only once the table already holds more than
				// capacity entries; with capacity 10, the put that finds 11 entries first drops
				// the 5 oldest keys, and with capacity 0 or 1 the oldest one.
				for(int i= 0; i < Math.max(1, capacity/2); i++) {
					final Object evict = keys.firstElement();
					table.remove(evict);
					keys.removeElement(evict);
				}
			}
			
			old = table.put(key,val);
			// Replacing the value of an existing key keeps its original position in the eviction
			// order.
			if(!keys.contains(key))
			    keys.addElement(key);
    	}
    	
    	return old;
    }
    
    /**
     * Resets this cache.
     *
     */
    final public void reset() {
        synchronized(lock) {
            keys.removeAllElements();
            table.clear();
        }
    }
    
    
    /**
     * Remove the entry that corresponds to key.
     * @param key the key identifying the entry
     */
    final public Object remove(final Object key) {
    	synchronized(lock) {
            keys.removeElement(key);
            return table.remove(key);
        }
    }
    
    
    /**
     * Index follows insertion order; an out-of-range index throws ArrayIndexOutOfBoundsException.
     */
    final public Object keyAt(final int index) {
    	synchronized(lock) {
        	return keys.elementAt(index);
        }        
    }
    
    /**
     * Returns the entry at the given index
     * @param index
     */
    final public Object valueAt(final int index) {
    	synchronized(lock) {
    		 final Object key =  keys.elementAt(index);
        	 return table.get(key);
    	}
       
    }
    
    
    
    
    final public String toString() {
    	return keys.toString() + "" + table.toString();
    }
}
