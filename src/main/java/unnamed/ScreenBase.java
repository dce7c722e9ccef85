package unnamed;

import java.util.Vector;

/**
 * List widget over an ListModel model. Every row is drawn by the cell factory's component; up and
 * down move the selection, and fire or a tap on a row sends an action event.
 */
public class ScreenBase extends LayoutChild implements ActionSource {
  private ListModel items;
  private CellFactory cellFactory;
  private final ViewListener viewListener;
  private final EventDispatcher actionListeners = new EventDispatcher();
  // 1 makes the selection cyclic
  private int mode;
  private boolean popupVisible;
  private int rowSpacing = 2;
  // the top of the rows shown at the top of the list
  private int scrollY;

  public ScreenBase() {
    this(new ListModel());
  }

  public ScreenBase(Vector items) {
    this(new ListModel(items));
  }

  public ScreenBase(Object[] items) {
    this(new ListModel(items));
  }

  /**
   * The default cell factory draws each item's text with its row number.
   */
  public ScreenBase(ListModel items) {
    setLabelName("List");
    cellFactory = new Settings();
    viewListener = new ViewListener(this);
    setItemList(items);
  }

  public final ListModel getItems() {
    return items;
  }

  public final ListModel getModel() {
    return items;
  }

  /**
   * The list follows the new model from now on.
   */
  public void setItemList(ListModel items) {
    if (this.items != null) {
      this.items.removeItemListener(viewListener);
      this.items.removeChangeListener(viewListener);
    }
    this.items = items;
    items.addItemListener(viewListener);
    items.addChangeListener(viewListener);
    scrollY = 0;
    setLayoutDirty(true);
    repaint();
  }

  public final CellFactory getCellFactory() {
    return cellFactory;
  }

  public final void setCellFactory(CellFactory cellFactory) {
    this.cellFactory = cellFactory;
    setLayoutDirty(true);
    repaint();
  }

  public final int getSelectedIndex() {
    return items.getSelectedIndex();
  }

  public final Object getSelectedItem() {
    return items.getItem(items.getSelectedIndex());
  }

  public void setSelectedIndex(int index) {
    setSelected(index, true);
  }

  /**
   * The list keeps the selected row in view whenever it paints, so scroll changes nothing here.
   */
  public void setSelected(int index, boolean scroll) {
    items.setSelectedIndex(index);
  }

  public final int getItemCount() {
    return items.size();
  }

  public final void addListener(ActionListener l) {
    actionListeners.addListener(l);
  }

  public final void removeListener(ActionListener l) {
    actionListeners.removeListener(l);
  }

  /**
   * The listener is added to the current model, so it must be added again after setItemList.
   */
  public final void addChangeListener(ChangeListener l) {
    items.addChangeListener(l);
  }

  /**
   * The preferred size of the cell drawn for the first item.
   */
  public final Dimension getElementSize(boolean selected) {
    Object first = items.size() > 0 ? items.getItem(0) : "";
    return cellFactory.createCell(first, 0, selected).getPreferredSize();
  }

  public final int getRowSpacing() {
    return rowSpacing;
  }

  public final void setMode(int mode) {
    this.mode = mode;
  }

  public final void setOrientation(int orientation) {
    mode = orientation;
  }

  public void showPopup(boolean show) {
    popupVisible = show;
  }

  public final boolean isPopupVisible() {
    return popupVisible;
  }

  /**
   * The model's data changed: the size is measured again and the selection kept inside the list.
   */
  final void itemsChanged(int first, int last) {
    setLayoutDirty(true);
    int size = items.size();
    if (items.getSelectedIndex() >= size && size > 0)
      items.setSelectedIndex(size - 1);
    repaint();
  }

  /**
   * The model's selection changed.
   */
  final void selectionChanged() {
    repaint();
  }

  /**
   * Up and down move the selection and keep the key from the form. At an end the key moves the
   * focus on instead, except in a cyclic list (mode 1), whose ends wrap round.
   */
  public void onKeyPress(int keyCode) {
    int gameAction = Config.getInstance().getGameAction(keyCode);
    int size = items.size();
    int index = getSelectedIndex() + (gameAction == 6 ? 1 : -1);
    if (mode == 1 && size > 0)
      index = (index + size) % size;
    handled = (gameAction == 1 || gameAction == 6) && index >= 0 && index < size;
    if (handled)
      setSelectedIndex(index);
  }

  public void onKeyRelease(int keyCode) {
    if (Config.getInstance().getGameAction(keyCode) == 8)
      fireAction();
  }

  /**
   * A tap selects the row under it and sends the action event.
   */
  public void onMouseUp(int x, int y) {
    int rowHeight = getRowHeight() + rowSpacing;
    int index = (y - getAbsoluteY() - getStyle().getInset(0) + scrollY) / rowHeight;
    if (index >= 0 && index < items.size()) {
      setSelectedIndex(index);
      fireAction();
    }
  }

  private void fireAction() {
    actionListeners.dispatchEvent(new ObjectHolder(this));
  }

  private int getRowHeight() {
    return Math.max(getElementSize(false).getHeight(), getElementSize(true).getHeight());
  }

  /**
   * Paints the visible rows, scrolled so that the selected one shows, and a scroll bar when the
   * rows are taller than the list.
   */
  public void accept(Canvas canvas) {
    int size = items.size();
    if (size == 0)
      return;
    Bitmap style = getStyle();
    int left = getX() + style.getInset(1);
    int top = getY() + style.getInset(0);
    int width = getWidth() - style.getInset(1) - style.getInset(3);
    int height = getHeight() - style.getInset(0) - style.getInset(2);
    int rowHeight = getRowHeight();
    int step = rowHeight + rowSpacing;
    int total = size * step - rowSpacing;
    int selected = getSelectedIndex();
    if (selected >= 0 && selected < size) {
      if (selected * step < scrollY)
        scrollY = selected * step;
      else if (selected * step + rowHeight > scrollY + height)
        scrollY = selected * step + rowHeight - height;
    }
    scrollY = Math.max(0, Math.min(scrollY, total - height));
    if (total > height)
      width -= ScrollBarPainter.getScrollWidth();
    for (int i = scrollY / step; i < size && i * step - scrollY < height; i++) {
      LayoutChild cell = cellFactory.createCell(items.getItem(i), i, i == selected && hasFocus());
      cell.setX(left);
      cell.setY(top + i * step - scrollY);
      cell.setWidth(width);
      cell.setHeight(rowHeight);
      cell.paintTo(canvas);
    }
    if (total > height)
      ThemeRegistry.getInstance().getPainter().paintThumbScaled(canvas, this,
          (float) scrollY / total, (float) height / total);
  }

  protected Dimension createRenderer() {
    return ThemeRegistry.getInstance().getPainter().getPreferredSize(this);
  }
}
