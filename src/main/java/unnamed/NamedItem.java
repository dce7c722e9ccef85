/*
 * Holds a name, an optional Tile group and an enabled flag that starts true and has no setter
 * here; equality and hashing depend only on the runtime class and the name.
 */
package unnamed;

/**
 * An item identified by its name, with an optional group.
 */

public class NamedItem implements ItemAction  {

    private boolean enabled = true;
    private Tile group ;
    private String name;

    public NamedItem(String name) {
        this.name = name;
    }

    public NamedItem(String name, Tile group) {
        this.name = name;
        this.group = group;
    }

    public final String getName() {
        return this.name;
    }

    public final Tile getGroup() {
        return group;
    }

    public String toString() {
        return this.name;
    }


    /**
     * True only for an object of exactly the same runtime class whose name is equal, two null
     * names counting as equal.
     */
    @Override
    public boolean equals(Object that) {
        return !(that == null || that.getClass() != this.getClass()) && (this.name == null ? ((NamedItem) that).name == null : this.name.equals(((NamedItem) that).name));
    }

    /**
     * Uses only the class hash, so every item of one class shares a hash code, which keeps equal
     * items equal in hash.
     */
    @Override
    public int hashCode() {
        return this.getClass().hashCode();
    }
    
    /**
     * Deliberately does nothing with the holder.
     */
    public void accept(ObjectHolder thatObjectHolder)
    {
        return;
    }

    protected final boolean isEnabled() {
        return this.enabled;
    }

}
