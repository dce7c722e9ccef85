package unnamed;

/**
 * Thrown when the DigitalMap licence is missing or does not check out.
 */
public final class LicenceException extends Exception {
    public LicenceException(String message) {
        super(message);
    }
}
