package unnamed;

/**
 * Mutable bundle of fields, all starting at zero or null.
 */
final class RenderState
{
  public int x = 0;

  public int y = 0;

  public int width = 0;

  public int height = 0;

  public LatLng style = null;

  public int flags = 0;

  public GeoBounds target = null;
}
