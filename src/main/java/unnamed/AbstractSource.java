package unnamed;

/**
 * Base of the value sources; a subclass sets the value it hands on.
 */
public abstract class AbstractSource {
  protected ColorSource indexValue;
}
