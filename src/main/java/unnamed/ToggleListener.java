/*
 * Each event flips the owning combo box's popup between shown and hidden, then repaints it.
 */
package unnamed;

public final class ToggleListener implements ActionListener {
    private final ComboBoxWidget owner;

    public ToggleListener(ComboBoxWidget owner) {
        this.owner = owner;
    }

    public final void onEvent(ObjectHolder event) {
        this.owner.showPopup(!this.owner.isPopupVisible());
        this.owner.repaint();
    }
}
