/*
 * Flow layout that places children left to right at their preferred sizes and wraps to a new row
 * when the next child would not fit. Each finished row is then shifted by the alignment, and its
 * children are centered vertically in it. Style indices are read as 0 top, 1 left, 2 bottom, 3
 * right.
 */
package unnamed;

public final class RowLayout extends Layout {
	/**
	 * 1 leaves rows at the left, 3 pushes them right by all the spare width, and 4 centers them;
	 * other values behave like 1.
	 */
	private int alignment;


	public RowLayout() {
		this.alignment = 1;
	}

	public final void layoutChildren(BorderPanel parent) {
		final int width = parent.getLayoutWidth() - parent.getSideGap() - parent.getStyle().getPadding(3);
		int x = parent.getStyle().getPadding(1);
		int y = parent.getStyle().getPadding(0);
		int rowHeight = 0;
		int rowStart = 0;
		final int maxWidth = width - parent.getStyle().getPadding(1);
		final int maxHeight = parent.getLayoutHeight() - y - parent.getStyle().getPadding(2);
		final int count = parent.getComponentCount();
		for (int i = 0; i < count; i++) {
			final LayoutChild child = parent.getComponentAt(i);
			final int marginTop = child.getStyle().getMargin(0);
			final int marginBottom = child.getStyle().getMargin(2);
			final int marginRight = child.getStyle().getMargin(3);
			final int marginLeft = child.getStyle().getMargin(1);
			child.setWidth(Math.min(maxWidth - (marginRight + marginLeft), child.getPreferredSize().getWidth()));
			child.setHeight(Math.min(child.getPreferredSize().getHeight(), maxHeight - (marginTop + marginBottom)));
			// The first child of a row is always placed, even if too wide; later children need x +
			// width strictly below the right edge. With a width of 100, children 60 and 50 wide go
			// on two rows, since 60 + 50 is not under 100.
			if (x == parent.getStyle().getPadding(1) || x + child.getPreferredSize().getWidth() < width) {
				child.setX(x + child.getStyle().getMargin(1));
				child.setY(y + child.getStyle().getMargin(0));
				x += child.getPreferredSize().getWidth() + child.getStyle().getMargin(3);
				rowHeight = Math.max(rowHeight, child.getPreferredSize().getHeight() + child.getStyle().getMargin(0) + child.getStyle().getMargin(2));
			}
			else {
				// the child does not fit: finish the row and start a new one
				this.alignRow(parent, parent.getStyle().getPadding(1), y, width - x, rowHeight, rowStart, i);
				x = parent.getStyle().getPadding(1);
				rowStart = i;
				final int nextY = y + rowHeight;
				child.setX(x + child.getStyle().getMargin(1));
				child.setY(nextY + child.getStyle().getMargin(0));
				x += child.getPreferredSize().getWidth() + child.getStyle().getMargin(3);
				rowHeight = child.getPreferredSize().getHeight() + child.getStyle().getMargin(0) + child.getStyle().getMargin(2);
				y = nextY;
			}
		}
		// Aligns the last row, which the loop never finishes.
		this.alignRow(parent, parent.getStyle().getPadding(1), y, width - x, rowHeight, rowStart, count);
	}
	/**
	 * Preferred size puts all children on one row: the summed widths and the tallest height, each
	 * with margins, plus padding.
	 */
	public final Dimension computeSize(BorderPanel borderPanel) {
		int width = 0;
		int height = 0;
		int i = 0;
		final int count = borderPanel.getComponentCount();
		while (i < count) {
			final LayoutChild child = borderPanel.getComponentAt(i);
			height = Math.max(height, child.getPreferredSize().getHeight() + child.getStyle().getMargin(0) + child.getStyle().getMargin(2));
			width += child.getPreferredSize().getWidth() + child.getStyle().getMargin(3) + child.getStyle().getMargin(1);
			++i;
		}
		return new Dimension(width + borderPanel.getStyle().getPadding(1) + borderPanel.getStyle().getPadding(3), height + borderPanel.getStyle().getPadding(0) + borderPanel.getStyle().getPadding(2));
	}
	private void alignRow(BorderPanel borderPanel, final int x, final int y, final int extraSpace, final int rowHeight, final int start, final int end) {
		int offsetX = x;
		switch (this.alignment) {
			case 3: {
				offsetX = x + extraSpace;
				break;
			}
			case 4: {
				offsetX = x + extraSpace / 2;
				break;
			}
		}
		for (int i = start; i < end; ++i) {
			final LayoutChild child = borderPanel.getComponentAt(i);
			child.setX(child.getX() + offsetX - x);
			// Centers each child in the row height, which includes the largest vertical margins.
			child.setY(y + child.getStyle().getMargin(0) + (rowHeight - child.getPreferredSize().getHeight()) / 2);
		}
	}
}
