/*
 * Runs an Overlay transition frame by frame. The first update initialises and attaches the overlay
 * and adds this object to the parent's subscriptions list. Each update reports whether the overlay
 * is still shown. Once it is not, unload swaps the children, disposes the overlay, removes this
 * from the form's listeners and the subscriptions list, and repaints.
 */
package unnamed;

import java.util.Vector;

/**
 * A running transition that puts next in current's place in parent once it has finished.
 */
public final class Subscription implements Animation {
    private final BorderPanel parent;
    private final LayoutChild current;
    private final LayoutChild next;
    private final Overlay transition;
    /**
     * Guards the one-time setup in update, so later frames only poll the overlay.
     */
    private boolean registered;

    public Subscription(BorderPanel parent, LayoutChild current, LayoutChild next, Overlay transition) {
        this.parent = parent;
        this.current = current;
        this.next = next;
        this.transition = transition;
    }
    
    public final boolean update() {
        if (!this.registered) {
            this.transition.init(this.current, this.next);
            this.transition.attach();
            this.registered = true;
            // The subscriptions list is created lazily by the first transition that registers.
            if (BorderPanel.getSubscriptions(this.parent) == null) {
                BorderPanel.setSubscriptions(this.parent, new Vector());
            }
            BorderPanel.getSubscriptions(this.parent).addElement(this);
        }
        boolean visible = this.transition.isShown();
        // A false result has already been cleaned up by unload before it is returned.
        if (!visible) {
            unload();
        }
        return visible;
    }
    
    public final void unload() {
        // The next child's container is cleared before it is swapped into current's place.
        this.next.setContainer(null);
        this.parent.swapChildren(this.current, this.next);
        this.transition.dispose();
        this.parent.getForm().removeListener(this);
        this.parent.getForm().repaint();
        // Relies on update having run first, since update is what creates the list and adds this
        // entry.
        BorderPanel.getSubscriptions(this.parent).removeElement(this);
    }
    
    public final void paintTo(Canvas canvas) {
        this.transition.paint(canvas);
    }
}
