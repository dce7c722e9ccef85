package unnamed;

final class JsonParser {

    private JsonParser() {
    }

    /**
     * The text must hold one JSON object.
     */
    static JsonObject parse(String source) throws ParseException {
        return new JsonObject(source);
    }
}
