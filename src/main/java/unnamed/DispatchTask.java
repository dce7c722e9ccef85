package unnamed;

/**
 * Event task for dispatching an event to a target object.
 */
final class DispatchTask implements Runnable {
  
  /** Callback dispatcher for sending event messages. */
  private final Dispatcher dispatcher;
  /** Message content to be delivered. */
  private final ItemList2 action;
  
  /**
   * The full constructor.
   * @param dispatcher callback dispatcher for delivering messages.
   * @param action content to send.
   */
  DispatchTask(final Dispatcher dispatcher, final ItemList2 action) {
    this.dispatcher = dispatcher;
    this.action     = action;
  }
  
  /**
   * Implements Runnable.run()
   */
  public final void run() {
    // The handler is looked up when the task runs, not when it is constructed, on whatever thread
    // executes it.
    Dispatcher.getHandler(dispatcher).setItemList(action);
  }
  
}
