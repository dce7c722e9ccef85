package unnamed;

/**
 * Interface to be implemented by cell factories which allow custom cell rendering.
 */
public interface CellFactory {
  /**
   * Create custom render cell for the supplied entry.
   */
  public abstract LayoutChild createCell(Object value,int index,boolean enabled);
  
  /**
   * Return the default cell.
   */
  public abstract LayoutChild getDefaultCell();
  
}
