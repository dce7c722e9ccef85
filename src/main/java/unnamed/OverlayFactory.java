package unnamed;

/**
 * Creates the screen transitions.
 */
public final class OverlayFactory {
  private OverlayFactory() {
  }

  /**
   * A slide over the given time: type 0 slides sideways, any other type up or down. forward moves
   * the screens left (or up), so the new one comes in from the right (or the bottom).
   */
  public static Overlay create(int type, boolean forward, int durationMs) {
    return new Slide(type == 0, forward, durationMs);
  }

  private static final class Slide extends Overlay {
    private final boolean horizontal;
    private final boolean forward;
    private final int duration;
    private long start;

    Slide(boolean horizontal, boolean forward, int duration) {
      this.horizontal = horizontal;
      this.forward = forward;
      this.duration = duration;
    }

    public void attach() {
      start = System.currentTimeMillis();
    }

    public boolean isShown() {
      return System.currentTimeMillis() - start < duration;
    }

    /**
     * The old screen moves out by the part of the way already done, and the new one follows
     * right behind it.
     */
    public void paint(Canvas canvas) {
      if (destination == null)
        return;
      int size = horizontal ? destination.getBoundsWidth() : destination.getBoundsHeight();
      long elapsed = Math.min(duration, System.currentTimeMillis() - start);
      int offset = duration > 0 ? (int) (size * elapsed / duration) : size;
      int direction = forward ? -1 : 1;
      paintAt(canvas, source, direction * offset);
      paintAt(canvas, destination, direction * (offset - size));
    }

    private void paintAt(Canvas canvas, LayoutChild screen, int shift) {
      if (screen == null)
        return;
      int dx = horizontal ? shift : 0;
      int dy = horizontal ? 0 : shift;
      canvas.translate(dx, dy);
      screen.paintTo(canvas);
      canvas.translate(-dx, -dy);
    }
  }
}
