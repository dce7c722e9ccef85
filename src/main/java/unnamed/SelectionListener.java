package unnamed;

/**
 * Listens to every list of a menu tree. An item with a submenu opens or closes it; any other item
 * closes the menus and is handed to the tree's root listener.
 */
final class SelectionListener implements ActionListener {
  private final MapContainer owner;

  SelectionListener(MapContainer owner, Hint hint) {
    this.owner = owner;
  }

  public void onEvent(ObjectHolder e) {
    if (!(e.getValue() instanceof MenuScreen))
      return;
    MenuItem item = (MenuItem) ((MenuScreen) e.getValue()).getSelectedItem();
    if (item == null)
      return;
    if (item.selected) {
      MapContainer.toggleItem(owner, item);
      return;
    }
    MapContainer.redrawRoot(owner);
    owner.enabled = false;
    owner.refresh();
    if (MapContainer.getRoot(owner) != null)
      MapContainer.getRoot(owner).onEvent(new ObjectHolder(item));
  }
}
