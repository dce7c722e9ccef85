package unnamed;

/**
 * Marker parameter of the helper constructors; callers pass null.
 */
final class Hint {
  private Hint() {
  }
}
