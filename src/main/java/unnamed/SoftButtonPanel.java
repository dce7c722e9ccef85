/*
 * Panel with optional soft buttons in the West and East slots and a center panel for other
 * children, all sharing one ActionListener. setListener detaches the previous listener from each
 * button and ActionSource child it was attached to, then attaches the new one the same way.
 * insertChild accepts a ButtonWidget for East or West only and restyles it with a new border and
 * zero transparency. addChild sends children to the center panel. The disabled flags keep a button
 * out of the listener changes made by setListener.
 */
package unnamed;

/**
 * Panel holding the left (West) and right (East) soft buttons and a center
 * area for other children.
 */
public final class SoftButtonPanel extends BorderPanel  {
    public ButtonWidget westButton = null;
    ButtonWidget eastButton = null;
    /**
     * Placed in Center by the constructor through super.insertChild, because this class's
     * insertChild throws for any constraint other than East or West.
     */
    private BorderPanel centerPanel = new BorderPanel();
    ActionListener listener = null;
    /**
     * When true, setListener neither removes nor adds the listener on that button, but insertChild
     * still attaches it.
     */
    boolean westListenerDisabled = false;
    boolean eastListenerDisabled = false;

    public SoftButtonPanel() {
        this.setLayout(new BorderLayoutManager());
        super.insertChild("Center", centerPanel);
    }

    protected final String getLabelName() {
        return "SoftButton";
    }

    public final void setListener(ActionListener listener) {
        // Removal runs before the field is replaced, because the old reference is needed to detach
        // it.
        if (this.listener != null) {
            if (this.westButton != null && !this.westListenerDisabled) {
                this.westButton.removeListener(this.listener);
            }
            if (this.eastButton != null && !this.eastListenerDisabled) {
                this.eastButton.removeListener(this.listener);
            }
            // Every ActionSource child of the center panel is covered, as addChild attaches the
            // listener to any ActionSource.
            int count = centerPanel.getChildCount();
            for (int i = 0; i < count; i++) {
                LayoutChild child = centerPanel.getChild(i);
                if (child instanceof ActionSource) {
                    ((ActionSource) child).removeListener(this.listener);
                }
            }
        }
        // A null listener only detaches the old one.
        this.listener = listener;
        if (this.listener != null) {
            if (this.westButton != null && !this.westListenerDisabled) {
                this.westButton.addListener(this.listener);
            }
            if (this.eastButton != null && !this.eastListenerDisabled) {
                this.eastButton.addListener(this.listener);
            }
            int count = centerPanel.getChildCount();
            for (int i = 0; i < count; i++) {
                LayoutChild child = centerPanel.getChild(i);
                if (child instanceof ActionSource) {
                    ((ActionSource) child).addListener(this.listener);
                }
            }
        }
    }

    /**
     * Adds the child.
     *
     * @param constraint the layout constraint, which is either one of East or
     * West; any other value triggers an IllegalArgumentException.
     * @param child ButtonWidget; other children are ignored.
     */
    public final void insertChild(Object constraint, LayoutChild child) {
        // A child that is not a ButtonWidget is dropped without error under East or West; any
        // other constraint throws before the type is checked.
        if ("East".equals(constraint)) {
            if (child instanceof ButtonWidget) {
                eastButton = (ButtonWidget) child;
                // Every accepted button is restyled, overriding any border or transparency the
                // caller set.
                eastButton.getStyle().setBorder(Border.create());
                eastButton.getStyle().setTransparency(0, false);
                // Attached regardless of eastListenerDisabled.
                if (listener != null) {
                    eastButton.addListener(listener);
                }
                super.insertChild(constraint, eastButton);
                return;
            }
        } else {
            if (!"West".equals(constraint)) {
                throw new IllegalArgumentException("Can only add left and right button");
            }
            if (child instanceof ButtonWidget) {
                westButton = (ButtonWidget) child;
                westButton.getStyle().setBorder(Border.create());
                westButton.getStyle().setTransparency(0, false);
                if (listener != null) {
                    westButton.addListener(listener);
                }
                super.insertChild(constraint, westButton);
                return;
            }
        }
    }

    public final void addChild(LayoutChild child) {
        centerPanel.addChild(child);
        // Only ActionSource children get the listener, which matches the children setListener
        // later detaches it from.
        if (listener != null && child instanceof ActionSource) {
            ((ActionSource) child).addListener(listener);
        }
    }
}
