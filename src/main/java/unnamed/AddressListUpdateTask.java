package unnamed;

final class AddressListUpdateTask implements Runnable {

  /** * The list of locations. */
  private final ListModel route;

  /** * Listener to register on the results ListBox. */
  private final AddressSearchPanel listener;

  /** * References the results ListBox. */
  private final AddressSearchPanel owner;

  AddressListUpdateTask(final AddressSearchPanel owner2, final ListModel route2, final AddressSearchPanel listener2) {
    owner = owner2;
    route = route2;
    listener = listener2;
  }

  //---------------------------------------------------------------------------
  /**
   * Load list box.
   */
  public final void run() {
    // Items are set before the listener is added, and the refresh comes last so the new list is
    // shown.
    AddressSearchPanel.getResultList(owner).setItemList(route);
    // The listener must implement ChangeListener or this cast throws.
    AddressSearchPanel.getResultList(owner).addChangeListener((ChangeListener) listener);
    AddressSearchPanel.updateStatus(owner);
  }
}
