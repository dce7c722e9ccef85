package unnamed;

import java.util.Vector;

/**
 * Container of child components placed by a Layout. A scrollable panel lays its children out
 * over its preferred height and shows the part at its scroll offset.
 */
public class BorderPanel extends LayoutChild {
  private Vector children = new Vector();
  private Layout layout;
  private boolean scrollbarVisible = true;
  private Vector subscriptions;
  // the top of the content shown at the top of the panel
  int scrollY;

  public BorderPanel() {
    this(new RowLayout());
  }

  /**
   * The layout is stored directly, because Form overrides setLayout to reach its content panel.
   */
  public BorderPanel(Layout layout) {
    this.layout = layout;
    setFocusable(false);
  }

  public void setLayout(Layout layout) {
    this.layout = layout;
    setLayoutDirty(true);
  }

  /**
   * Appends the child without telling the layout, for layouts that take no constraints.
   */
  public void addChild(LayoutChild child) {
    attach(child);
    setLayoutDirty(true);
  }

  /**
   * Appends the child and hands the constraint to the layout, which may displace a child.
   */
  public void insertChild(Object constraint, LayoutChild child) {
    attach(child);
    layout.addChild(constraint, child, this);
    setLayoutDirty(true);
  }

  public final void addChild(Object constraint, LayoutChild child) {
    insertChild(constraint, child);
  }

  public final void addComponent(Object constraint, LayoutChild child) {
    insertChild(constraint, child);
  }

  private void attach(LayoutChild child) {
    BorderPanel old = child.getParent();
    if (old != null)
      old.remove(child);
    children.addElement(child);
    child.setContainer(this);
    if (isInitialized() && !child.isInitialized())
      child.initialize();
  }

  public void removeChild(LayoutChild child) {
    remove(child);
  }

  /**
   * Removes the child from this panel itself; subclasses that redirect removeChild still come
   * here.
   */
  public final void remove(LayoutChild child) {
    layout.removeChild(child);
    children.removeElement(child);
    child.setContainer(null);
    setLayoutDirty(true);
    repaint();
  }

  /**
   * Removes all children.
   */
  public void refresh() {
    while (children.size() > 0)
      remove(getChild(children.size() - 1));
    scrollY = 0;
  }

  public final LayoutChild getChild(int index) {
    return (LayoutChild) children.elementAt(index);
  }

  public final LayoutChild getComponent(int index) {
    return getChild(index);
  }

  public final LayoutChild getComponentAt(int index) {
    return getChild(index);
  }

  public final int getChildCount() {
    return children.size();
  }

  public final int getComponentCount() {
    return children.size();
  }

  /**
   * Returns the deepest child that contains the screen point, or null.
   */
  public final LayoutChild findChildAt(int x, int y) {
    for (int i = children.size() - 1; i >= 0; i--) {
      LayoutChild child = getChild(i);
      if (child.isVisible() && child.contains(x, y)) {
        if (child instanceof BorderPanel) {
          LayoutChild inner = ((BorderPanel) child).findChildAt(x, y);
          if (inner != null)
            return inner;
        }
        return child;
      }
    }
    return null;
  }

  public final LayoutChild getComponentAt(int x, int y) {
    return findChildAt(x, y);
  }

  public final boolean containsPoint(int x, int y) {
    return contains(x, y);
  }

  /**
   * Changes the scroll offset so that the child, which may sit deeper in this panel, is fully
   * visible.
   */
  public void bringToFront(LayoutChild child) {
    int top = 0;
    for (LayoutChild c = child; c != null && c != this; c = c.getParent())
      top += c.getY();
    int bottom = top + child.getHeight();
    if (bottom > scrollY + getBoundsHeight())
      scrollY = bottom - getBoundsHeight();
    if (top < scrollY)
      scrollY = top;
    scrollY = Math.max(0, Math.min(scrollY, getLayoutHeight() - getBoundsHeight()));
    repaint();
  }

  public void setScrollbarVisible(boolean visible) {
    scrollbarVisible = visible;
  }

  public void setPaintingEnabled(boolean enabled) {
    setScrollable(enabled);
  }

  /**
   * The height the children are laid out in: the preferred height when that is larger and the
   * panel scrolls.
   */
  public final int getLayoutHeight() {
    if (isFocusScope())
      return Math.max(getBoundsHeight(), getPreferredHeight());
    return getBoundsHeight();
  }

  public final int getLayoutWidth() {
    return getBoundsWidth();
  }

  public final int getTotalHeight() {
    return getLayoutHeight();
  }

  public final int getTotalWidth() {
    return getLayoutWidth();
  }

  public final int getBottom() {
    return getLayoutHeight();
  }

  public final int getRight() {
    return getLayoutWidth();
  }

  /**
   * The room kept free on the right for the scroll bar while it shows.
   */
  public final int getSideGap() {
    if (isFocusScope() && scrollbarVisible && getPreferredHeight() > getBoundsHeight())
      return ScrollBarPainter.getScrollWidth();
    return 0;
  }

  public final int getRightInset() {
    return getSideGap();
  }

  public final int getLeft() {
    return getSideGap();
  }

  public final int getBottomInset() {
    return 0;
  }

  public final int getTop() {
    return getBottomInset();
  }

  protected Dimension createRenderer() {
    return layout.computeSize(this);
  }

  /**
   * Lays the children out when needed, then every nested panel.
   */
  void doLayout() {
    if (needsLayout) {
      needsLayout = false;
      layout.layoutChildren(this);
      scrollY = Math.max(0, Math.min(scrollY, getLayoutHeight() - getBoundsHeight()));
    }
    for (int i = 0; i < children.size(); i++)
      getChild(i).doLayout();
  }

  protected void initialize() {
    super.initialize();
    for (int i = 0; i < children.size(); i++)
      if (!getChild(i).isInitialized())
        getChild(i).initialize();
  }

  /**
   * The theme is fetched again for every child too.
   */
  public void refreshTheme() {
    super.refreshTheme();
    for (int i = 0; i < children.size(); i++)
      getChild(i).refreshTheme();
  }

  /**
   * Paints the children that meet the clip, moved by the scroll offset, then the scroll bar when
   * the content is taller than the panel.
   */
  public void accept(Canvas canvas) {
    doLayout();
    canvas.translate(getX(), getY() - scrollY);
    int clipX = canvas.getClipX();
    int clipY = canvas.getClipY();
    int clipWidth = canvas.getClipWidth();
    int clipHeight = canvas.getClipHeight();
    for (int i = 0; i < children.size(); i++) {
      LayoutChild child = getChild(i);
      if (Rectangle.rectanglesIntersect(child.getX(), child.getY(), child.getBoundsWidth(),
          child.getBoundsHeight(), clipX, clipY, clipWidth, clipHeight))
        child.paintInternal(canvas);
    }
    canvas.translate(-getX(), scrollY - getY());
    int layoutHeight = getLayoutHeight();
    if (getSideGap() > 0)
      ThemeRegistry.getInstance().getPainter().paintThumbScaled(canvas, this,
          (float) scrollY / layoutHeight, (float) getBoundsHeight() / layoutHeight);
  }

  /**
   * Puts the next child in the current one's place and slot.
   */
  public final void swapChildren(LayoutChild current, LayoutChild next) {
    int index = children.indexOf(current);
    if (index < 0)
      return;
    Object constraint = layout.getConstraint(current);
    layout.removeChild(current);
    children.setElementAt(next, index);
    current.setContainer(null);
    next.setContainer(this);
    if (constraint != null)
      layout.addChild(constraint, next, this);
    next.setX(current.getX());
    next.setY(current.getY());
    next.setWidth(current.getBoundsWidth());
    next.setHeight(current.getBoundsHeight());
    repaint();
  }

  /**
   * The running child transitions of a panel.
   */
  static Vector getSubscriptions(BorderPanel panel) {
    return panel.subscriptions;
  }

  static void setSubscriptions(BorderPanel panel, Vector subscriptions) {
    panel.subscriptions = subscriptions;
  }
}
