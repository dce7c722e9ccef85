package unnamed;

/**
 * A named map marker: its position and the index of its symbol icon.
 */
public final class Pushpin {

    private final LatLng location;
    private final int type;
    private final String name;

    public Pushpin(LatLng location, int type, String name) {
        this.location = location;
        this.type = type;
        this.name = name;
    }

    public final LatLng getLocation() {
        return location;
    }

    /**
     * The symbol index, 0 to 43, as SymbolPickerDialog reports it.
     */
    public final int getType() {
        return type;
    }

    public final String getName() {
        return name;
    }
}
