package unnamed;

/**
 * Stacks the children along one axis at their preferred sizes: axis 1 left to right at the full
 * inner height, axis 2 top to bottom at the full inner width. Padding and margin indices are 0 top,
 * 1 left, 2 bottom, 3 right.
 */
public final class BoxLayout extends Layout {
  private final int axis;

  public BoxLayout(int axis) {
    this.axis = axis;
  }

  public final void layoutChildren(BorderPanel panel) {
    Bitmap style = panel.getStyle();
    int x = style.getPadding(1);
    int y = style.getPadding(0);
    int width = panel.getLayoutWidth() - panel.getSideGap() - x - style.getPadding(3);
    int height = panel.getLayoutHeight() - y - style.getPadding(2);
    int count = panel.getChildCount();
    for (int i = 0; i < count; i++) {
      LayoutChild child = panel.getChild(i);
      Bitmap s = child.getStyle();
      if (axis == 2) {
        child.setWidth(width - s.getMargin(1) - s.getMargin(3));
        child.setHeight(child.getPreferredHeight());
      } else {
        child.setWidth(child.getPreferredWidth());
        child.setHeight(height - s.getMargin(0) - s.getMargin(2));
      }
      child.setX(x + s.getMargin(1));
      child.setY(y + s.getMargin(0));
      if (axis == 2)
        y += child.getHeight() + s.getMargin(0) + s.getMargin(2);
      else
        x += child.getWidth() + s.getMargin(1) + s.getMargin(3);
    }
  }

  /**
   * The sizes with margins are summed along the axis, the largest is taken across it, and the
   * padding is added.
   */
  public final Dimension computeSize(BorderPanel panel) {
    int along = 0;
    int across = 0;
    int count = panel.getChildCount();
    for (int i = 0; i < count; i++) {
      LayoutChild child = panel.getChild(i);
      Bitmap s = child.getStyle();
      int w = child.getPreferredWidth() + s.getMargin(1) + s.getMargin(3);
      int h = child.getPreferredHeight() + s.getMargin(0) + s.getMargin(2);
      along += axis == 2 ? h : w;
      across = Math.max(across, axis == 2 ? w : h);
    }
    Bitmap style = panel.getStyle();
    int padX = style.getPadding(1) + style.getPadding(3);
    int padY = style.getPadding(0) + style.getPadding(2);
    return axis == 2 ? new Dimension(across + padX, along + padY)
        : new Dimension(along + padX, across + padY);
  }
}
