package unnamed;

/**
 * The action a command runs when it is chosen.
 */
public interface ItemAction {
  void accept(ObjectHolder e);
}
