/*
 * Runnable that stops the owner's status label and then sets its text to the message, looking the
 * label up only when run is called.
 */
package unnamed;

final class ShowMessageTask implements Runnable {

  /** * The message to show. */
  private final String message;

  /** * References the statusLabel. */
  private final AddressSearchPanel owner;

  ShowMessageTask(final AddressSearchPanel owner2, final String message2) {
    owner = owner2;
    message = message2;
  }

  //---------------------------------------------------------------------------
  /**
   * Show appropriate message.
   */
  public final void run() {
    final Label statusLabel = AddressSearchPanel.getStatusLabel(owner);
    statusLabel.stop();
    statusLabel.setText(message);
  }
}
