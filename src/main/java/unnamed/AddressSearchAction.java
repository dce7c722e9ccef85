package unnamed;

final class AddressSearchAction extends NamedItem {

  /** * Owner for refrence to navigator. */
  private final AddressSearchPanel owner;

  AddressSearchAction(final AddressSearchPanel owner2, final String localizedLabel) {
    super(localizedLabel);
    owner = owner2;
  }

  //---------------------------------------------------------------------------
  /**
   * Sends command 2 to the owner's navigator.
   */
  public final void accept(final ObjectHolder event) {
    // The navigator is fetched on each press rather than stored.
    AddressSearchPanel.getController(owner).handleAction(2);
  }
}
