package unnamed;

/**
 * The Cancel choice of a dialog: stores 0 as the result.
 */
final class CancelCommand extends NamedItem {
  CancelCommand(String name) {
    super(name);
  }

  public void accept(ObjectHolder e) {
    AlertDialogs.setResult(0);
  }
}
