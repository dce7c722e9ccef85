package unnamed;

final class AddressSelectAction extends NamedItem {

  /** * Owner for refrence to navigator. */
  private final AddressSearchPanel owner;

  AddressSelectAction(final AddressSearchPanel owner2, final String localizedLabel) {
    super(localizedLabel);
    owner = owner2;
  }

  //---------------------------------------------------------------------------
  /**
  * Clears and resets the status label, then sends command 1 to the navigator.
  */
  public final void accept(final ObjectHolder event) {
    // The text is replaced before reset, and the navigator gets command 1 only afterwards.
    final Label statusLabel = AddressSearchPanel.getStatusLabel(owner);
    statusLabel.setText("     ");
    statusLabel.stop();
    AddressSearchPanel.getController(owner).handleAction(1);
  }
}
