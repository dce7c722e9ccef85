package unnamed;

/**
 * Switches the owner's state on when the event value is the identical object to its bottom state
 * value, otherwise off.
 */
public final class ToggleListener implements ActionListener {
  private final BorderLayoutPanel owner;

  private ToggleListener(BorderLayoutPanel owner) {
    this.owner = owner;
  }

  public final void onEvent(ObjectHolder holder) {
    Object obj;
    if ((obj = holder.getValue()) == BorderLayoutPanel.getBottomState(owner).value) {
      BorderLayoutPanel.toggleState(owner, true);
      return;
    }
    BorderLayoutPanel.toggleState(owner, false);
  }

  public ToggleListener(BorderLayoutPanel owner, Hint hint) {
    this(owner);
  }
}
