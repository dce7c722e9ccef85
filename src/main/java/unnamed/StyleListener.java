package unnamed;

/**
 * Listener slot of a Style; nothing is reported through it yet.
 */
public interface StyleListener {
}
