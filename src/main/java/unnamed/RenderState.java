/*
 * Plain mutable holder; all fields start as zero or null.
 */
package unnamed;

final class RenderState
{
  public int x = 0;

  public int y = 0;

  public int width = 0;

  public int mapType = 0;

  public LatLng center = null;

  public int zoom = 0;

  public GeoBounds target = null;
}
