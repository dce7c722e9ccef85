package unnamed;

/**
 * The layer form that shows the open menus of a MapContainer at their screen positions. The soft
 * keys, and the pointer outside the menus or on the bottom strip, belong to the owner's bar form.
 */
final class NavigationCanvas extends Form {
  private final MapContainer owner;
  private final Rectangle bounds;

  NavigationCanvas(MapContainer owner) {
    this.owner = owner;
    // Everything is sized to the full canvas.
    final Dimension canvasSize = new Dimension(Config.getInstance().getCanvasWidth(), Config.getInstance().getCanvasHeight());
    setLayout(new ScaledLayout(canvasSize));
    // The layer is transparent, so the menus show over the last picture of the screen below.
    getBackground().setImage(null, false);
    getBackground().setTransparency(0, false);
    getContentPanel().getStyle().setTransparency(0, false);
    getCommandFont().setTransparency(0, false);
    // the soft-key strip along the bottom, 26 pixels high
    bounds = new Rectangle(0, canvasSize.getHeight() - 26, canvasSize.getWidth(), 26);
  }

  public final void addMenu(MenuScreen menu) {
    addChild(menu);
  }

  /**
   * Takes every menu off the layer; focus and the focus order start again.
   */
  public final void removeAll() {
    refresh();
    clearOrders();
    setFocused(null);
  }

  /**
   * The layer opens at once: the owner's form has no transition while the layer is shown.
   */
  public final void onShow() {
    Overlay menu = owner.bottomBar.getMenu();
    Overlay alertBar = owner.bottomBar.getAlertBar();
    owner.bottomBar.setMenu(null);
    owner.bottomBar.setAlertBar(null);
    super.onShow();
    owner.bottomBar.setMenu(menu);
    owner.bottomBar.setAlertBar(alertBar);
  }

  public final void revalidate() {
    relayout();
  }

  public final NavigationCanvas getLayers() {
    return this;
  }

  public final int getCount() {
    return getContentPanel().getChildCount();
  }

  public final LayoutChild getLayer(int index) {
    return getContentPanel().getChild(index);
  }

  public final void onKeyPress(int keyCode) {
    if (keyCode == KEY_LEFT_SOFT || keyCode == KEY_RIGHT_SOFT)
      owner.bottomBar.onKeyPress(keyCode);
    else
      super.onKeyPress(keyCode);
  }

  public final void onKeyRelease(int keyCode) {
    if (keyCode == KEY_LEFT_SOFT || keyCode == KEY_RIGHT_SOFT)
      owner.bottomBar.onKeyRelease(keyCode);
    else
      super.onKeyRelease(keyCode);
  }

  public final void onMouseDown(int x, int y) {
    if (!bounds.containsPoint(x, y) && MapContainer.hitTest(owner, x, y)) {
      super.onMouseDown(x, y);
      return;
    }
    MapContainer.reloadLayout(owner);
    owner.bottomBar.onMouseDown(x, y);
  }

  public final void onMouseDrag(int x, int y) {
    if (!bounds.containsPoint(x, y) && MapContainer.hitTest(owner, x, y)) {
      super.onMouseDrag(x, y);
      return;
    }
    MapContainer.reloadLayout(owner);
    owner.bottomBar.onMouseDrag(x, y);
  }

  public final void onMouseUp(int x, int y) {
    if (!bounds.containsPoint(x, y) && MapContainer.hitTest(owner, x, y)) {
      super.onMouseUp(x, y);
      return;
    }
    MapContainer.reloadLayout(owner);
    owner.bottomBar.onMouseUp(x, y);
  }
}
