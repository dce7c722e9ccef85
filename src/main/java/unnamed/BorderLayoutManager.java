/*
 * Places up to five children, one per slot (North, South, East, West, Center), inside a panel and
 * reports the size the panel wants. addChild and removeChild keep the five slot fields in step
 * with the panel's children. layoutChildren reads those fields and shrinks a free rectangle edge
 * by edge: north and south first take the full width, east and west then take the height left
 * between them, and center gets what remains. computeSize adds up preferred sizes the same way, so
 * the two methods must agree on which slots stack side by side and which stack vertically.
 */
package unnamed;

public final class BorderLayoutManager extends Layout {
    /**
     * Each slot holds at most one child; null means the slot is empty, and both layout and sizing
     * skip it.
     */
    private LayoutChild north;
    private LayoutChild south;
    private LayoutChild center;
    private LayoutChild west;
    private LayoutChild east;

    /**
     * Constraint strings are matched exactly and case-sensitively, and anything else, including
     * null, throws before any field changes. A child already in the slot is removed from the panel
     * so it is not left unplaced; re-adding the same child to its own slot removes nothing.
     */
    public final void addChild(Object constraint, LayoutChild child, BorderPanel panel) {
        LayoutChild oldChild = null;

        if ("Center".equals(constraint)) {
            oldChild = this.center;
            this.center = child;
        } else if ("North".equals(constraint)) {
            oldChild = this.north;
            this.north = child;
        } else if ("South".equals(constraint)) {
            oldChild = this.south;
            this.south = child;
        } else if ("East".equals(constraint)) {
            oldChild = this.east;
            this.east = child;
        } else if ("West".equals(constraint)) {
            oldChild = this.west;
            this.west = child;
        } else {
            throw new IllegalArgumentException(
                    "cannot add to layout: unknown constraint: "
                            + constraint);
        }

        if ((oldChild != null) && (oldChild != child)) {
            panel.remove(oldChild);
        }
    }

    /**
     * Children are compared by identity and only the first matching slot is cleared; a child in no
     * slot leaves every field unchanged.
     */
    public final void removeChild(LayoutChild child) {
        if (child == this.center) {
            this.center = null;
        } else if (child == this.north) {
            this.north = null;
        } else if (child == this.south) {
            this.south = null;
        } else if (child == this.east) {
            this.east = null;
        } else if (child == this.west) {
            this.west = null;
        }
    }

    /**
     * Matches by identity in the order Center, North, South, East, the same order removeChild
     * uses.
     */
    public final Object getConstraint(LayoutChild child) {
        Object constraint = null;
        if (child == this.center) {
            constraint = "Center";
        } else if (child == this.north) {
            constraint = "North";
        } else if (child == this.south) {
            constraint = "South";
        } else if (child == this.east) {
            constraint = "East";
        } else {
            constraint = "West";
        }
        return constraint;
    }

    /**
     * The steps run in a fixed order because each edge step moves a boundary that later steps
     * read: north moves the top (i) down, south moves the bottom (j) up, east moves the right edge
     * (k) left, and west moves the left edge (i1) right. Example with height 200 and no padding,
     * insets or margins: north with preferred height 30 gets y 0 and moves i to 30; south with
     * preferred height 20 gets y 180 and moves j to 180; east, west and center then get height
     * 150.
     */
    public final void layoutChildren(BorderPanel panel) {
        // i/j: top and bottom, i1/k: left and right edge of the free area
        int i = panel.getStyle().getPadding(0);
        int j = panel.getTotalHeight() - panel.getBottomInset() - panel.getStyle().getPadding(2);
        int i1 = panel.getStyle().getPadding(1);
        int k = panel.getTotalWidth() - panel.getRightInset() - panel.getStyle().getPadding(3);
        // panelWidth and panelHeight cap the preferred sizes of the edge children.
        int panelWidth = panel.getWidth();
        int panelHeight = panel.getHeight();

        LayoutChild child = null;
        if (this.north != null) {
            child = this.north;
            child
                    .setWidth(k - i1
                            - child.getStyle().getMargin(1)
                            - child.getStyle()
                            .getMargin(3));
            // Only the north child's height follows its preference, capped by the panel height;
            // its width is forced to the free width less its left and right margins.
            child.setHeight(Math.min(panelHeight,
                    child.getPreferredHeight()));
            child.setX(i1
                    + child.getStyle().getMargin(1));
            child.setY(i
                    + child.getStyle().getMargin(0));
            i = i + child.getHeight()
                    + child.getStyle().getMargin(0)
                    + child.getStyle().getMargin(2);
        }
        if (this.south != null) {
            child = this.south;
            child
                    .setWidth(k - i1
                            - child.getStyle().getMargin(1)
                            - child.getStyle()
                            .getMargin(3));
            child.setHeight(Math.min(panelHeight,
                    child.getPreferredHeight()));
            child.setX(i1
                    + child.getStyle().getMargin(1));
            // Placed upward from the bottom edge: y is the bottom minus the child's height and
            // bottom margin.
            child.setY(j
                    - child.getHeight()
                    - child.getStyle().getMargin(2));
            j = j - child.getHeight()
                    - child.getStyle().getMargin(0)
                    - child.getStyle().getMargin(2);
        }
        if (this.east != null) {
            child = this.east;
            // East and west take their preferred width capped by the panel width, and the full
            // height left between north and south.
            child.setWidth(Math.min(panelWidth,
                    child.getPreferredWidth()));
            child
                    .setHeight(j - i
                            - child.getStyle().getMargin(0)
                            - child.getStyle()
                            .getMargin(2));
            // Aligned to the right edge; k then shrinks by the width and both side margins, so the
            // west and center children stop short of it.
            child.setX(k
                    - child.getWidth()
                    - child.getStyle().getMargin(3));

            child.setY(i
                    + child.getStyle().getMargin(0));
            k = k - child.getWidth()
                    - child.getStyle().getMargin(1)
                    - child.getStyle().getMargin(3);
        }
        if (this.west != null) {
            child = this.west;
            child.setWidth(Math.min(panelWidth,
                    child.getPreferredWidth()));
            child
                    .setHeight(j - i
                            - child.getStyle().getMargin(0)
                            - child.getStyle()
                            .getMargin(2));
            child.setX(i1
                    + child.getStyle().getMargin(1));

            child.setY(i
                    + child.getStyle().getMargin(0));

            // i1 moves past the west child so the center starts to its right.
            i1 = i1 + child.getWidth()
                    + child.getStyle().getMargin(1)
                    + child.getStyle().getMargin(3);
        }

        // Center gets exactly the leftover rectangle; its preferred size is not consulted.
        if (this.center != null) {
            child = this.center;
            child
                    .setWidth(k - i1
                            - child.getStyle().getMargin(1)
                            - child.getStyle()
                            .getMargin(3));
            child
                    .setHeight(j - i
                            - child.getStyle().getMargin(0)
                            - child.getStyle()
                            .getMargin(2));
            child.setX(i1
                    + child.getStyle().getMargin(1));
            child.setY(i
                    + child.getStyle().getMargin(0));
        }
    }

    /**
     * Width is the sum of the east, west and center preferred widths with margins, and height is
     * the largest of their heights. North and south then widen the result to at least their own
     * width and add their heights, and panel padding on all four sides is added last. Example with
     * no margins or padding: east 20, west 30 and center 100 wide give 150, and a north child 200
     * wide raises it to 200.
     */
    public final Dimension computeSize(BorderPanel panel) {
        // Starts at zero, so an empty layout reports only the panel padding.
        Dimension dimension = new Dimension(0, 0);
        if (this.east != null) {
            dimension.setWidth(this.east.getPreferredWidth() + this.east.getStyle().getMargin(1) + this.east.getStyle().getMargin(3));

            dimension.setHeight(Math.max(this.east.getPreferredHeight() + this.east.getStyle().getMargin(0) + this.east.getStyle().getMargin(2), dimension.getHeight()));
        }

        if (this.west != null) {
            dimension.setWidth(dimension.getWidth() + this.west.getPreferredWidth() + this.west.getStyle().getMargin(1) + this.west.getStyle().getMargin(3));

            dimension.setHeight(Math.max(this.west.getPreferredHeight() + this.west.getStyle().getMargin(0) + this.west.getStyle().getMargin(2), dimension.getHeight()));
        }

        if (this.center != null) {
            dimension.setWidth(dimension.getWidth() + this.center.getPreferredWidth() + this.center.getStyle().getMargin(1) + this.center.getStyle().getMargin(3));

            dimension.setHeight(Math.max(this.center.getPreferredHeight() + this.center.getStyle().getMargin(0) + this.center.getStyle().getMargin(2), dimension.getHeight()));
        }

        if (this.north != null) {
            dimension.setWidth(Math.max(this.north.getPreferredWidth() + this.north.getStyle().getMargin(1) + this.north.getStyle().getMargin(3), dimension.getWidth()));

            dimension.setHeight(dimension.getHeight() + this.north.getPreferredHeight() + this.north.getStyle().getMargin(0) + this.north.getStyle().getMargin(2));
        }

        if (this.south != null) {
            dimension.setWidth(Math.max(this.south.getPreferredWidth() + this.south.getStyle().getMargin(1) + this.south.getStyle().getMargin(3), dimension.getWidth()));

            dimension.setHeight(dimension.getHeight() + this.south.getPreferredHeight() + this.south.getStyle().getMargin(0) + this.south.getStyle().getMargin(2));
        }

        dimension.setWidth(dimension.getWidth() + panel.getStyle().getPadding(1) + panel.getStyle().getPadding(3));

        dimension.setHeight(dimension.getHeight() + panel.getStyle().getPadding(0) + panel.getStyle().getPadding(2));

        return dimension;
    }
}
