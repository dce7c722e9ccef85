package unnamed;

/**
 * A node of a menu tree. selected marks a node that owns a submenu, enabled an open one, and
 * container is the list that shows the node's children.
 */
public abstract class BaseComponent {
  public String name;
  public boolean selected;
  public boolean enabled;
  public MenuScreen container;

  public final String getTitle() {
    return name;
  }
}
