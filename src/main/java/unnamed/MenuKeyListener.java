/*
 * Toggles a BorderLayoutPanel's menu from button events: the bottom panel's west button opens it,
 * and any other event closes it.
 */
package unnamed;

public final class MenuKeyListener implements ActionListener {
  private final BorderLayoutPanel owner;

  private MenuKeyListener(BorderLayoutPanel owner) {
    this.owner = owner;
  }

  public final void onEvent(ObjectHolder holder) {
    // The match is by identity, so only that exact button object counts as the menu button.
    if (holder.getValue() == BorderLayoutPanel.getBottomPanel(owner).westButton) {
      BorderLayoutPanel.toggleMenu(owner, true);
      return;
    }
    BorderLayoutPanel.toggleMenu(owner, false);
  }

  public MenuKeyListener(BorderLayoutPanel owner, Hint hint) {
    this(owner);
  }
}
