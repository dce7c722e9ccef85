package unnamed;

/**
 * Base of every widget: bounds relative to the parent panel, a style from the theme, focus and
 * input hooks. accept paints the content, paint the style background and paintTo the whole
 * component at its place on the screen.
 */
public class LayoutChild implements Animation {
  private int x;
  private int y;
  private int width;
  private int height;
  private Bitmap style;
  private BorderPanel parent;
  private boolean visible = true;
  private boolean enabled = true;
  private boolean focusable = true;
  private boolean focused;
  private boolean initialized;
  private boolean scrollable;
  private boolean smoothScrolling = true;
  private boolean fixedPosition;
  private String labelName;
  private Dimension preferredSize;
  private EventDispatcher focusListeners;
  // set while the preferred size must be computed again
  boolean sizeDirty = true;
  // set while a panel must lay its children out again
  boolean needsLayout = true;
  // set by a widget that consumed the last key itself
  boolean handled;

  /**
   * The style is looked up by getLabelName, which subclasses may override, and gets a background
   * painter of its own.
   */
  public LayoutChild() {
    style = ThemeRegistry.getInstance().getBitmap(getLabelName());
    style.setPainter(new BackgroundPainter(this));
  }

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public void setX(int x) {
    this.x = x;
  }

  public void setY(int y) {
    this.y = y;
  }

  /**
   * A panel whose size changes lays its children out again.
   */
  public void setWidth(int width) {
    if (this.width != width) {
      this.width = width;
      needsLayout = true;
    }
  }

  public void setHeight(int height) {
    if (this.height != height) {
      this.height = height;
      needsLayout = true;
    }
  }

  /**
   * The bounds getters read the stored size, whatever getWidth is overridden to return.
   */
  public final int getBoundsWidth() {
    return width;
  }

  public final int getBoundsHeight() {
    return height;
  }

  public final void setBoundsWidth(int width) {
    setWidth(width);
  }

  public final void setBoundsHeight(int height) {
    setHeight(height);
  }

  /**
   * Screen position: the parents' positions less their scroll offsets are added, except for a
   * fixed-position component, whose x and y are screen coordinates already.
   */
  public final int getAbsoluteX() {
    if (fixedPosition || parent == null)
      return x;
    return x + parent.getAbsoluteX();
  }

  public final int getAbsoluteY() {
    if (fixedPosition || parent == null)
      return y;
    return y + parent.getAbsoluteY() - parent.scrollY;
  }

  /**
   * The current size, not the preferred one.
   */
  public final Dimension getSize() {
    return new Dimension(width, height);
  }

  public final void setSize(Dimension size) {
    setWidth(size.getWidth());
    setHeight(size.getHeight());
  }

  public final void resize(Dimension size) {
    setSize(size);
  }

  /**
   * Tests screen coordinates.
   */
  public boolean contains(int x, int y) {
    int absX = getAbsoluteX();
    int absY = getAbsoluteY();
    return x >= absX && y >= absY && x < absX + width && y < absY + height;
  }

  public final Rectangle getBounds() {
    return new Rectangle(x, y, width, height);
  }

  /**
   * Computed by createRenderer and kept until the size is marked dirty.
   */
  public final Dimension getPreferredSize() {
    if (preferredSize == null || sizeDirty) {
      preferredSize = createRenderer();
      sizeDirty = false;
    }
    return preferredSize;
  }

  public final int getPreferredWidth() {
    return getPreferredSize().getWidth();
  }

  public final int getPreferredHeight() {
    return getPreferredSize().getHeight();
  }

  public final int getPrefWidth() {
    return getPreferredWidth();
  }

  public final int getPrefHeight() {
    return getPreferredHeight();
  }

  /**
   * Computes the preferred size; the base size is the style's padding.
   */
  protected Dimension createRenderer() {
    return new Dimension(style.getPadding(1) + style.getPadding(3),
        style.getPadding(0) + style.getPadding(2));
  }

  /**
   * Marking the size dirty also makes every parent panel lay itself out again.
   */
  public void setLayoutDirty(boolean dirty) {
    sizeDirty = dirty;
    if (dirty) {
      needsLayout = true;
      for (LayoutChild p = parent; p != null; p = p.parent) {
        p.sizeDirty = true;
        p.needsLayout = true;
      }
    }
  }

  public final void invalidate(boolean dirty) {
    setLayoutDirty(dirty);
  }

  public final void setDirty(boolean dirty) {
    setLayoutDirty(dirty);
  }

  /**
   * Initialises if needed, lays the form (or this component when it is on none) out now and
   * repaints.
   */
  public final void relayout() {
    if (!initialized)
      initialize();
    setLayoutDirty(true);
    LayoutChild root = getForm();
    if (root == null)
      root = this;
    root.doLayout();
    repaint();
  }

  public final void updateLayout() {
    relayout();
  }

  // Lays out what needs it; panels override this.
  void doLayout() {
  }

  public final Bitmap getStyle() {
    return style;
  }

  public final Bitmap getBitmap() {
    return style;
  }

  public final Bitmap getBackground() {
    return style;
  }

  /**
   * A style without a background painter gets one for this component.
   */
  public final void setStyle(Bitmap style) {
    this.style = style;
    if (style.getPainter() == null)
      style.setPainter(new BackgroundPainter(this));
    setLayoutDirty(true);
    repaint();
  }

  public final void setBitmap(Bitmap style) {
    setStyle(style);
  }

  public final void setFont(Bitmap style) {
    setStyle(style);
  }

  protected Border getBorder() {
    return style.getBorder();
  }

  /**
   * The theme key of the component.
   */
  protected String getLabelName() {
    return labelName != null ? labelName : "Component";
  }

  public final void setLabelName(String name) {
    labelName = name;
    refreshTheme();
  }

  public void refreshTheme() {
    setStyle(ThemeRegistry.getInstance().getBitmap(getLabelName()));
  }

  protected String describe() {
    return "x = " + x + " y = " + y + " width = " + width + " height = " + height;
  }

  public String toString() {
    return getClass().getName() + "[" + describe() + "]";
  }

  public final BorderPanel getParent() {
    return parent;
  }

  public final void setContainer(BorderPanel parent) {
    this.parent = parent;
  }

  public Form getForm() {
    for (LayoutChild c = parent; c != null; c = c.parent)
      if (c instanceof Form)
        return (Form) c;
    return null;
  }

  /**
   * Binds the component to the look and feel once.
   */
  protected void initialize() {
    if (initialized)
      return;
    initialized = true;
    ThemeRegistry.getInstance().getPainter().onLayout(this);
    onChanged();
  }

  public final boolean isInitialized() {
    return initialized;
  }

  protected void onChanged() {
  }

  protected void onInit() {
  }

  /**
   * Paints the content; widgets hand this to the look and feel.
   */
  public void accept(Canvas canvas) {
  }

  /**
   * Paints the style background through the style's painter.
   */
  public void paint(Canvas canvas) {
    Painter painter = style.getPainter();
    if (painter != null)
      painter.draw(canvas, new Rectangle(x, y, width, height));
  }

  /**
   * Paints the whole component at its place on the screen, whatever the canvas translation of the
   * caller's parents.
   */
  public void paintTo(Canvas canvas) {
    int tx = getAbsoluteX() - x;
    int ty = getAbsoluteY() - y;
    canvas.translate(tx, ty);
    paintInternal(canvas);
    canvas.translate(-tx, -ty);
  }

  // Paints background, content and border at x, y of the current translation, clipped to the
  // bounds.
  final void paintInternal(Canvas canvas) {
    if (!isVisible())
      return;
    int clipX = canvas.getClipX();
    int clipY = canvas.getClipY();
    int clipWidth = canvas.getClipWidth();
    int clipHeight = canvas.getClipHeight();
    canvas.clipRect(x, y, width, height);
    paint(canvas);
    accept(canvas);
    Border border = getBorder();
    if (border != null)
      border.paint(canvas, this);
    canvas.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public boolean update() {
    return false;
  }

  public void repaint() {
    Form form = getForm();
    if (form != null)
      form.scheduleUpdate(form.needsLayout ? (LayoutChild) form : this);
  }

  public final void repaint(int x, int y, int width, int height) {
    repaint();
  }

  public final void refreshLayout() {
    repaint();
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isFocusable() {
    return focusable;
  }

  public final void setFocusable(boolean focusable) {
    this.focusable = focusable;
  }

  public final boolean isSelectable() {
    return isFocusable() && enabled && isVisible();
  }

  public final boolean isFocused() {
    return focused;
  }

  public final boolean hasFocus() {
    return focused;
  }

  public final void setFocused(boolean focused) {
    this.focused = focused;
  }

  public boolean isPressed() {
    return false;
  }

  public final boolean isHandled() {
    return handled;
  }

  /**
   * A scrolling container is the scope that brings a focused child into view.
   */
  public final boolean isFocusScope() {
    return scrollable;
  }

  public final boolean isPointerEnabled() {
    return Config.getInstance().isTouchEnabled();
  }

  public void setScrollable(boolean scrollable) {
    this.scrollable = scrollable;
    setLayoutDirty(true);
  }

  public final void setSmoothScrolling(boolean smooth) {
    smoothScrolling = smooth;
  }

  public final void setFixedPosition(boolean fixed) {
    fixedPosition = fixed;
  }

  public void onKeyPress(int keyCode) {
  }

  public void onKeyRelease(int keyCode) {
  }

  /**
   * A repeated key: a press and a release.
   */
  public void dispatchKeyRelease(int keyCode) {
    onKeyPress(keyCode);
    onKeyRelease(keyCode);
  }

  public void onMouseDown(int x, int y) {
  }

  public void onMouseDrag(int x, int y) {
  }

  public void onMouseUp(int x, int y) {
  }

  protected void click() {
  }

  /**
   * Focus notices go to the look and feel, which starts or stops a label's ticker.
   */
  public void onFocus() {
    if (focusListeners != null)
      focusListeners.dispatchNotice(this);
  }

  public void onBlur() {
    if (focusListeners != null)
      focusListeners.dispatchNotice(this);
  }

  public final void setRenderer(ElementRenderer renderer) {
    if (focusListeners == null)
      focusListeners = new EventDispatcher();
    focusListeners.addListener(renderer);
  }

  /**
   * Asks the form to focus this component and bring it into view.
   */
  public final void bringToFront() {
    Form form = getForm();
    if (form != null)
      form.focusIfPossible(this);
  }
}
