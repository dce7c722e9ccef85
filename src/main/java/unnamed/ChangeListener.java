package unnamed;

/**
 * Told when the selection of a list model changes.
 */
public interface ChangeListener {
  void selectionChanged();
}
