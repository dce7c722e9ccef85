/*
 * Mutable integer pair compared by value; hashCode places x's low 16 bits above y, e.g. (1, 2)
 * hashes to 65536 ^ 2 = 65538.
 */
package unnamed;

public final class Point {
    public int x, y;

    public Point() {
        this(0, 0);
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final boolean equals(Object o) {
        if (o instanceof Point) {
            Point p = (Point) o;
            return (x == p.x) && (y == p.y);
        }
        // Anything that is not a Point gets Object's identity check.
        return super.equals(o);
    }

    public final String toString() {
        return "POINT [" + x + "," + y + "]";
    }

    public final int hashCode() {
        return (x << 16 & ~0xFFFF) ^ y;
    }
}
