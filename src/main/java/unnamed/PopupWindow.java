package unnamed;

/**
 * A popup shown over its form, such as a combo box's list. While shown it is the form's active
 * component and takes the input; its contents have screen coordinates.
 */
public final class PopupWindow {
  private final Form parent;
  private final LayoutChild contents;

  /**
   * The contents belong to the form without being one of its children, so their repaints reach
   * it.
   */
  public PopupWindow(Form parent, LayoutChild contents) {
    this.parent = parent;
    this.contents = contents;
    contents.setContainer(parent);
  }

  public void setShown(boolean shown) {
    if (shown)
      parent.setTransition(this);
    else
      parent.clearTransition();
  }

  public void setActive(boolean active) {
    setShown(active);
  }

  public LayoutChild getTarget() {
    return contents;
  }
}
