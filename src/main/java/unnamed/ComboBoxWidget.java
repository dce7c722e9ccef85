/*
 * A closed list box that opens its choices in a popup window. The box and the popup list share one
 * ListModel and cell factory. The popup is built on the first showPopup call and only refreshed
 * afterwards, and setItemList forwards a new model to it. Releasing the pointer over the box, or
 * releasing fire, opens it. Selection set through this class always passes false for the
 * fire-listener argument.
 */
package unnamed;

public final class ComboBoxWidget extends ScreenBase
{
  private static String NAME = "ComboBox";
  private LayoutChild popupContent;
  private ScreenBase popupList;
  private PopupWindow popup;

  public ComboBoxWidget()
  {
    this(new ListModel());
  }
  public ComboBoxWidget(Object[] items)
  {
    this(new ListModel(items));
  }
  private ComboBoxWidget(ListModel itemList) {
    super(itemList);

    ((Settings)getCellFactory()).setShowIndex(false);

    setScrollable(false);

    setSmoothScrolling(false);
  }

  public final void setSelectedIndex(int index) {
    super.setSelected(index, false);
  }

  /**
   * fireListener is ignored; false is always passed on.
   */
  public final void setSelected(int index, boolean fireListener) {
    super.setSelected(index, false);
  }

  public final void setItemList(ListModel g)
  {
    super.setItemList(g);

    if (this.popupList != null)
      this.popupList.setItemList(g);
  }

  /**
   * Builds or refreshes the popup, places it, then shows or hides it; even a hide call builds and
   * positions the popup when none exists yet.
   */
  public final void showPopup(boolean show)
  {
    super.showPopup(show);

    if (this.popup == null) {
      Form w = getForm();

      this.popupList = new ScreenBase(getModel());

      this.popupList.setMode(1);

      this.popupList.setCellFactory(getCellFactory());

      this.popupList.addListener(new ToggleListener(this));

      BorderPanel fc = new BorderPanel(new BorderLayoutManager());

      fc.addComponent("Center", this.popupList);

      this.popupList.setStyle(ThemeRegistry.getInstance().getStyleFor("ComboBoxPopup"));

      this.popupContent = fc;

      this.popup = new PopupWindow(w, this.popupContent);
    } else
    {
      this.popupList.setCellFactory(getCellFactory());
      this.popupList.setItemList(getModel());
    }

    // The popup goes directly below the box at the height that fits: a box at absolute y 100, 20
    // high, in a 320-high form gives top 120 and a height of at most 200.
    int top = getAbsoluteY() + getHeight();

    int tb = getForm().getHeight();

    int h = Math.min(tb - top, this.popupContent.getPreferredSize().getHeight());
    // too little room below: open the popup above the box instead
    if (getForm().getHeight() - top < this.popupList.getElementSize(true).getHeight() * 3) {
      // Example: a box at y 280, 20 high, with 18-pixel rows has 20 pixels of room below, less
      // than 54, so the height becomes 54 and the top becomes 226.
      h = this.popupList.getElementSize(true).getHeight() * 3;
      top = getAbsoluteY() - h;
    }

    this.popupContent.setHeight(h);
    this.popupContent.setX(getAbsoluteX());
    this.popupContent.setY(top);
    this.popupContent.setWidth(getWidth());

    this.popupContent.setFixedPosition(true);

    // The popup takes the box's style, then is forced opaque with no border, padding or margin.
    Bitmap base = this.popupContent.getStyle();

    base.merge(getStyle());
    base.setBackgroundAlpha(255, false);
    base.setBorder(null);

    base.setPadding(0, 0, 0, 0);
    base.setMargin(0, 0, 0, 0);

    this.popup.setShown(show);

    // With a pointer, the popup's list is added as a form listener while shown and removed when
    // hidden.
    if (isPointerEnabled())
      if (show) {
        getForm().addListener(((BorderPanel)this.popupContent).getComponent(0));
      }
      else
       getForm().removeListener(((BorderPanel)this.popupContent).getComponent(0));
  }

  public final void onMouseUp(int x, int y)
  {
    showPopup(true);
  }

  /**
   * Up and down move the focus past the closed box; the choice is made in its list, which fire
   * opens.
   */
  public final void onKeyPress(int keyCode)
  {
  }

  public final void onKeyRelease(int keyCode)
  {
    if (Config.getInstance().getGameAction(keyCode) == 8)
      showPopup(true);
  }

  public final void accept(Canvas g)
  {
    ThemeRegistry.getInstance().getPainter().paintComboBox(g, this);
  }

  protected final String getLabelName()
  {
    return NAME;
  }

  protected final Dimension createRenderer()
  {
    return ThemeRegistry.getInstance().getPainter().getPreferredSize(this);
  }
}
