package unnamed;

import java.util.Vector;

public final class Subscription implements Overlay2 {
    private boolean registered;
    
    public final boolean update() {
        if (!this.registered) {
            ((Overlay) null).init(null, null);
            ((Overlay) null).attach();
            this.registered = true;
            if (BorderPanel.getSubscriptions(null) == null) {
                BorderPanel.setSubscriptions(null, new Vector());
            }
            BorderPanel.getSubscriptions(null).addElement(this);
        }
        boolean visible = ((Overlay) null).isShown();
        if (!visible) {
            unload();
        }
        return visible;
    }
    
    public final void unload() {
        ((LayoutChild) null).setContainer((BorderPanel) null);
        ((BorderPanel) null).swapChildren((LayoutChild) null, (LayoutChild) null);
        ((Overlay) null).dispose();
        ((LayoutChild) null).getForm().removeListener(this);
        ((LayoutChild) null).getForm().repaint();
        BorderPanel.getSubscriptions(null).removeElement(this);
    }
    
    public final void paintTo(Canvas canvas) {
        ((Overlay) null).paint(canvas);
    }
}
