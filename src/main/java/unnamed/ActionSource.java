package unnamed;

/**
 * A widget that sends action events.
 */
public interface ActionSource {
  void addListener(ActionListener l);

  void removeListener(ActionListener l);
}
