package unnamed;

/**
 * Lays children out in equal cells; layoutChildren and computeSize must use the same arithmetic.
 */
public final class GridLayout extends Layout {

	/** * Number of columns in the grid. */
	private int columns;

	/** * Number of rows in the grid. */
	private int rows;

	//-------------------------------------------------------------------------
	/**
	 * Set the dimensions of the grid.
	 *
	 * @param columns  Number of grid columns
	 * @param rows     Number of grid rows
	 */
	public GridLayout(final int columns, final int rows) {
		this.columns = columns;
		this.rows = rows;
	}

	//-------------------------------------------------------------------------
	/**
	 * Layout elements in the panel.  Every child gets a cell of the same
	 * size, filled row by row.
	 */
	public final void layoutChildren(final BorderPanel panel) {
		// Inner dimensions of the panel; sides 1 and 3 are horizontal, 0 and 2 vertical
		final int width = panel.getRight() - panel.getLeft() - panel.getStyle().getPadding(3) - panel.getStyle().getPadding(1);
		final int height = panel.getBottom() - panel.getTop() - panel.getStyle().getPadding(2) - panel.getStyle().getPadding(0);

		final int startX = panel.getStyle().getPadding(1);
		final int startY = panel.getStyle().getPadding(0);

		// This is the count of children in the panel
		final int n = panel.getChildCount();
		// The rows field sets how many cells sit side by side, e.g. width 300 and rows 3 give
		// cells 100 wide; rows must be non-zero.
		final int countX = width / rows;
		int countY;

		// More children than cells add extra rows
		if (n > (rows * columns)) {
			// E.g. rows 3, columns 2 and 7 children give (7 + 2) / 3 = 3 lines.
			countY = height / ((n + rows - 1) / rows);
		} else {
			countY = height / columns;
		}
		LayoutChild child;
		int curX = 0;
		for (int index = 0; index < n; index++) {
			child = panel.getChild(index);
			child.setWidth(countX - child.getStyle().getMargin(1) - child.getStyle().getMargin(3));
			child.setHeight(countY - child.getStyle().getMargin(0) - child.getStyle().getMargin(2));
			// index % rows is the position within a line; curX counts finished lines.
			child.setX(startX + (countX * (index % rows)) + child.getStyle().getMargin(1));
			child.setY(startY + (countY * curX) + child.getStyle().getMargin(0));

			// After every rows children, placement moves to the next line.
			if ((((index + 1) % rows) == 0)) {
				curX++;
			}
		}
	}

	//-------------------------------------------------------------------------
	/**
	 * @see unnamed.Layout#computeSize
	 */
	public final Dimension computeSize(final BorderPanel panel) {
		Dimension rv;

		int width = 0;
		int height = 0;

		// Largest preferred child size, including margins
		final int n = panel.getChildCount();
		LayoutChild child;
		for (int index = 0; index < n; index++) {
			child = panel.getChild(index);

			width = Math.max(width, child.getPreferredSize().getWidth() +
							 child.getStyle().getMargin(1) + child.getStyle().getMargin(3));
			height = Math.max(height, child.getPreferredSize().getHeight() +
							  child.getStyle().getMargin(0) + child.getStyle().getMargin(2));
		}

		// Cell width times cells per line, matching countX above.
		if (rows > 1) {
			width *= rows;
		}

		if (columns > 1 || n > (rows * columns)) {
			// More children than cells add extra rows
			if (n > (rows * columns)) {
				// Same line count as layoutChildren, so the preferred height fits every line.
				height *= ((n + rows - 1) / rows);
			} else {
				height *= columns;
			}
		}

		// Padding on all four sides is added back to the cell total.
		final Dimension r = new Dimension(width +
										  panel.getStyle().getPadding(1) + panel.getStyle().getPadding(3), height +
										  panel.getStyle().getPadding(0) + panel.getStyle().getPadding(2));

		rv = r;

		return rv;
	}
}
