package unnamed;

/**
 * Thrown when a JSON text or a path into it cannot be read.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
