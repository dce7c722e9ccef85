package unnamed;

/**
 * Event task for dispatching an event to a target object.
 */
final class PushpinListUpdateTask implements Runnable {
  
  /** The pushpin list screen whose list is updated. */
  private final PushpinListScreen screen;
  /** Message content to be delivered. */
  private final ListModel action;
  
  /**
   * The full constructor.
   * @param screen the pushpin list screen.
   * @param action content to send.
   */
  PushpinListUpdateTask(final PushpinListScreen screen, final ListModel action) {
    this.screen = screen;
    this.action     = action;
  }
  
  /**
   * Implements Runnable.run()
   */
  public final void run() {
    // The handler is looked up when the task runs, not when it is constructed, on whatever thread
    // executes it.
    PushpinListScreen.getPushpinList(screen).setItemList(action);
  }
  
}
