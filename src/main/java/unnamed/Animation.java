package unnamed;

/**
 * Something a form animates: update advances one frame and tells whether a repaint is needed.
 */
public interface Animation {
  boolean update();

  void paintTo(Canvas canvas);
}
