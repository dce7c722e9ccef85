package unnamed;

/**
 * Draws the rows of a menu list: the item's name after an icon that marks items with a submenu.
 * Items named "-..." are separators and show no text.
 */
final class MenuCommandHandler implements CellFactory {
  private final Label cell = new Label();

  /**
   * The menu's owner decides nothing about the rows' look.
   */
  MenuCommandHandler(BaseComponent base) {
  }

  public LayoutChild createCell(Object value, int index, boolean selected) {
    MenuItem item = (MenuItem) value;
    cell.setText(item.name.startsWith("-") ? "" : item.name);
    cell.setModel(item.selected ? Wm6Theme.menuSubmenu : Wm6Theme.menuEmptyIcon);
    cell.setFocused(selected);
    return cell;
  }

  public LayoutChild getDefaultCell() {
    return cell;
  }
}
