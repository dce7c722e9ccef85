package unnamed;

/**
 * The OK choice of a dialog: stores 1 as the result.
 */
final class OkCommand extends NamedItem {
  OkCommand(String name) {
    super(name);
  }

  public void accept(ObjectHolder e) {
    AlertDialogs.setResult(1);
  }
}
