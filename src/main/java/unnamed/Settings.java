package unnamed;

/**
 * The default list cell: one label reused for every row, showing the item's text after its row
 * number.
 */
class Settings extends Label implements CellFactory {
  private boolean showIndex = true;

  public final void setShowIndex(boolean showIndex) {
    this.showIndex = showIndex;
  }

  /**
   * Row 0 shows "1. " before the text. The selected row is drawn focused.
   */
  public LayoutChild createCell(Object value, int index, boolean selected) {
    String text = value == null ? "" : value.toString();
    setText(showIndex ? (index + 1) + ". " + text : text);
    setFocused(selected);
    return this;
  }

  public LayoutChild getDefaultCell() {
    return this;
  }

  protected String getLabelName() {
    return "ListRenderer";
  }
}
