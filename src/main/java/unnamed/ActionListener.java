package unnamed;

/**
 * Receives the action events of buttons, lists and menus.
 */
public interface ActionListener {
  void onEvent(ObjectHolder e);
}
