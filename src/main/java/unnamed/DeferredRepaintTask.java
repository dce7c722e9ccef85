package unnamed;

/**
 * Delivers a change of a list model on the UI thread.
 */
final class DeferredRepaintTask implements Runnable {
  private final ItemList2 list;
  private final int first;
  private final int last;

  DeferredRepaintTask(ItemList2 list, int first, int last) {
    this.list = list;
    this.first = first;
    this.last = last;
  }

  public void run() {
    ItemList2.notifyChanged(list, first, last);
  }
}
