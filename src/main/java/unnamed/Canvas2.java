/*
 * Declares a pixel surface: crop and shift return a Canvas2, and size, pixels and graphics info
 * are read back.
 */
package unnamed;

public abstract interface Canvas2
{
  public abstract Canvas2 crop(int x, int y, int width, int height, boolean reflect);
  public abstract Canvas2 shift(byte mode, int amount);
  public abstract int[] getPixels();
  public abstract GraphicsWrapper getInfo();
  public abstract int getWidth();
  public abstract int getHeight();
}
