/*
 * Holds an axis-aligned rectangle as an integer origin plus a Dimension, with containment tests
 * whose edges count as inside and an overlap test whose shared edges do not.
 */
package unnamed;

public final class Rectangle {
    private int x;
    private int y;
    private Dimension size;

    public Rectangle() {
        size = new Dimension();
    }

    /**
     * Keeps the caller's Dimension reference instead of copying it, and getSize returns that same
     * reference.
     */
    public Rectangle(int x, int y, Dimension size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.size = new Dimension(width, height);
    }

    /**
     * Copies the coordinates and builds a new Dimension from the other rectangle's width and
     * height.
     */
    public Rectangle(Rectangle other) {
        this(other.x, other.y, other.size.getWidth(), other.size.getHeight());
    }

    public final Dimension getSize() {
        return this.size;
    }

    public final int getX() {
        return this.x;
    }

    public final int getY() {
        return this.y;
    }

    public final String toString() {
        return "x = " + this.x + " y = " + this.y + " size = " + this.size;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final boolean containsRect(Rectangle other) {
        return this.containsRegion(other.x, other.y, other.size.getWidth(), other.size.getHeight());
    }

    public final boolean containsRegion(int left, int top, int width, int height) {
        // Edges are inclusive: a 10x10 rectangle at 0,0 contains the region 0,0,10,10.
        return this.x <= left && this.y <= top && this.x + this.size.getWidth() >= left + width && this.y + this.size.getHeight() >= top + height;
    }

    public final boolean containsPoint(int pointX, int pointY) {
        // Inclusive on every side, so the point 10,10 lies inside a 10x10 rectangle at 0,0.
        return this.x <= pointX && this.y <= pointY && this.x + this.size.getWidth() >= pointX && this.y + this.size.getHeight() >= pointY;
    }

    public final boolean intersects(int left, int top, int width, int height) {
        int ownWidth = this.size.getWidth();
        int ownHeight = this.size.getHeight();
        return rectanglesIntersect(this.x, this.y, ownWidth, ownHeight, left, top, width, height);
    }

    // True when both rectangles have a positive size and overlap; touching edges do not count.
    public static boolean rectanglesIntersect(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        if (width2 > 0 && height2 > 0 && width1 > 0 && height1 > 0) {
            int right2 = width2 + x2;
            int bottom2 = height2 + y2;
            int right1 = width1 + x1;
            int bottom1 = height1 + y1;
            // For example, (0,0,10,10) and (10,0,5,5) give right1 = 10, which lies between x1 = 0
            // and x2 = 10, so the negated test is false and they are not reported as intersecting.
            return !(right2 >= x2 && right2 <= x1 || bottom2 >= y2 && bottom2 <= y1 || right1 >= x1 && right1 <= x2 || bottom1 >= y1 && bottom1 <= y2);
        } else {
            return false;
        }
    }
}
