package unnamed;

final class DelayedCallback implements Runnable {

  /** * Controller to refresh. */
  private final MapScreenController owner;

  DelayedCallback(final MapScreenController owner2) {
    owner = owner2;
  }

  //---------------------------------------------------------------------------
  /**
   * Refresh the route view after one second.
   */
  public final void run() {
    Thread.yield();
    // Any exception, interruption included, skips the refresh; the one-second delay blocks the
    // calling thread.
    try {
      Thread.sleep(1000L);
      owner.refreshRouteView();
    } catch (final Exception ex) {
      // Ignored
    }
  }
}
