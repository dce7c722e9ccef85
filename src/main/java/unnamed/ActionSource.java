package unnamed;

/**
 * A widget that sends action events.
 */
public interface ActionSource {
  void addListener(ActionListener l);
}
