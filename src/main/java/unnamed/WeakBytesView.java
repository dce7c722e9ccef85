/*
 * A Tile that keeps only its encoded bytes strongly and decodes them with Tile.fromBytes on
 * demand. The decoded tile is held through a WeakReference, so the collector may drop it, and the
 * next draw, transform or first size query decodes the bytes again. Drawing and transform calls
 * forward to that decoded tile.
 */
package unnamed;

import java.lang.ref.WeakReference;

public final class WeakBytesView
  extends Tile
{
  private byte[] data;
  private WeakReference delegateRef;

  public static WeakBytesView of(byte[] data) {
      return new WeakBytesView(data);
  }

  private WeakBytesView(byte[] data) {
      super(null);
      this.data = data;
  }

  private Tile getDelegate() {
    // The tile stays in a local until it is returned, so it remains reachable for this call even
    // if the weak reference is cleared.
    Tile tile = null;
    if (this.delegateRef != null) {
      tile = (Tile)this.delegateRef.get();
      if (tile != null) {
        return tile;
      }
    }
    // data must be non-null, since its length is read here.
    tile = Tile.fromBytes(this.data, 0, this.data.length);
    this.delegateRef = new WeakReference(tile);
    return tile;
  }

  protected final void drawPixels(Canvas canvas, int x, int y) {
    getDelegate().drawPixels(canvas, x, y);
  }

  protected final void copyPixelRows(int[] pixels, int offset, int scanLength, int x, int y, int width, int height) {
    getDelegate().copyPixelRows(pixels, offset, scanLength, x, y, width, height);
  }

  public final Tile getSubImage(int x, int y, int width, int height, boolean processAlpha) {
    return getDelegate().getSubImage(x, y, width, height, processAlpha);
  }

  public final Tile rotate(int degrees) {
    return getDelegate().rotate(degrees);
  }

  public final Tile shift(byte alpha, int removeColor) {
    return getDelegate().shift(alpha, removeColor);
  }

  public final Canvas getOwner() {
    return null;
  }

  /**
   * -1 means not read yet; once read, width and height are answered without decoding again.
   */
  private int cachedWidth = -1;
  private int cachedHeight = -1;

  public final int getWidth() {
    if (this.cachedWidth > -1) {
      return this.cachedWidth;
    }
    this.cachedWidth = getDelegate().getWidth();
    return this.cachedWidth;
  }

  public final int getHeight() {
    if (this.cachedHeight > -1) {
      return this.cachedHeight;
    }
    this.cachedHeight = getDelegate().getHeight();
    return this.cachedHeight;
  }

  public final Tile scale(int width, int height) {
    return getDelegate().scale(width, height);
  }

  public final void setSize(int width, int height) {
    getDelegate().setSize(width, height);
  }

  public final boolean isEmpty() {
    return false;
  }

  private boolean flagged = false;

  private boolean flaggedB = false;

  public final boolean isFlagged() {
    this.flaggedB = getDelegate().isFlagged();
    return this.flaggedB;
  }
}
