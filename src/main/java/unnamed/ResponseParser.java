package unnamed;

/**
 * Reads values out of a response body by paths such as "Placemark[0].Point.coordinates".
 */
public final class ResponseParser {
    private JsonObject root = null;

    private ResponseParser(JsonObject root) {
        this.root = root;
    }

    /**
     * Every service answers with a JSON object, so the body is parsed as JSON whatever its content
     * type says.
     */
    public static ResponseParser parse(String text, String contentType) throws ParseException {
        return new ResponseParser(JsonObject.parse(text));
    }

    /**
     * Gives "" when only the last key is missing and null when a step before it is missing. An array
     * comes back as its JSON text, e.g. "[116.4,39.9,0]".
     */
    public final String getString(String path) throws ParseException {
        return root.getStringByPath(path);
    }

    /**
     * Gives 0 when the value is missing or not a number.
     */
    public final int getInt(String path) throws ParseException {
        return root.getIntByPath(path);
    }

    /**
     * Gives the length of the array at the path, or 0 when there is none.
     */
    public final int getCount(String path) throws ParseException {
        return root.getLengthByPath(path);
    }
}
