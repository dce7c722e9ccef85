package unnamed;

/**
 * Delivers a change of a list model on the UI thread.
 */
final class DeferredRepaintTask implements Runnable {
  private final ListModel list;
  private final int first;
  private final int last;

  DeferredRepaintTask(ListModel list, int first, int last) {
    this.list = list;
    this.first = first;
    this.last = last;
  }

  public void run() {
    ListModel.notifyChanged(list, first, last);
  }
}
