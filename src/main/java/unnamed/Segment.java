/*
 * Holds a line segment as two mutable points and provides its length, fixed-point interpolation
 * along it, and a fixed-point intersection test with another segment. The setters write into the
 * segment's own start and end objects through copyFrom and setCoords. pointAt is what the dashing
 * code uses to find where each dash starts or ends.
 */
package unnamed;

public final class  Segment {
    public IntPoint start = new IntPoint(0, 0);
    public IntPoint end = new IntPoint(0, 0);

    public final int length() {
        return IntPoint.distance(this.start, this.end);
    }

    public Segment() {
    }

    public Segment(Segment other) {
        this.setPoints(other.start, other.end);
    }

    public Segment(IntPoint a, IntPoint b) {
        this.setPoints(a, b);
    }

    public Segment(int x1, int y1, int x2, int y2) {
        this.setCoords(x1, y1, x2, y2);
    }

    public final void setPoints(IntPoint a, IntPoint b) {
        this.start.copyFrom(a);
        this.end.copyFrom(b);
    }

    public final void setCoords(int x1, int y1, int x2, int y2) {
        this.start.setCoords(x1, y1);
        this.end.setCoords(x2, y2);
    }

    /**
     * Values under 256 in magnitude count as zero, which in 16.16 is below 1/256.
     */
    private static boolean isNearZero(int v) {
        return FixedMath.abs(v) < 256;
    }

    public static boolean intersect(Segment s1, Segment s2, IntPoint dest) {
        // dest starts at a sentinel and is overwritten only in the non-parallel branch, so in the
        // parallel cases callers must go by the return value alone.
        dest.setCoords(-2147483647, -2147483647);
        int aX = s1.start.xCoord;
        int bX = s1.end.xCoord;
        int aY = s1.start.yCoord;
        int bY = s1.end.yCoord;
        int cX = s2.start.xCoord;
        int dX = s2.end.xCoord;
        int cY = s2.start.yCoord;
        int dY = s2.end.yCoord;
        int mA = bX - aX;
        int nA = bY - aY;
        int mB = dX - cX;
        int nB = dY - cY;

        // Both segments near-vertical: reports whether their x positions coincide, leaving dest at
        // the sentinel.
        if (isNearZero(mA) && isNearZero(mB)) {
            int outX = cX;
            int outY = aX;
            return isNearZero(aX - outX);
        } else if (isNearZero(nA) && isNearZero(nB)) {
            int outX = cY;
            int outY = aY;
            return isNearZero(aY - outX);
        } else {
            int outX;
            int outY;
            // One segment near axis-aligned: the known coordinate is fixed and the other is solved
            // from the other segment's slope.
            if (isNearZero(mA)) {
                outX = aX;
                outY = isNearZero(nB) ? cY : FixedMath.mul(FixedMath.div(nB, mB), outX - cX) + cY;
            } else if (isNearZero(mB)) {
                outX = cX;
                outY = isNearZero(nA) ? aY : FixedMath.mul(FixedMath.div(nA, mA), outX - aX) + aY;
            } else if (isNearZero(nA)) {
                outY = aY;
                outX = FixedMath.mul(FixedMath.div(mB, nB), outY - cY) + cX;
            } else if (isNearZero(nB)) {
                outY = cY;
                outX = FixedMath.mul(FixedMath.div(mA, nA), outY - aY) + aX;
            } else {
                // General case: each line in slope-intercept form y = k*x + b, with k = n/m in
                // fixed point.
                int bA = aY - FixedMath.mul(aX, FixedMath.div(nA, mA));
                int bB = cY - FixedMath.mul(cX, FixedMath.div(nB, mB));
                // Equal slopes mean parallel lines: true only when the intercepts also match, with
                // dest left at the sentinel.
                if (FixedMath.div(nA, mA) == FixedMath.div(nB, mB)) {
                    if (bA == bB) {
                        return true;
                    }

                    return false;
                }

                // x = (bB - bA) / (kA - kB); for y = x and y = -x + 2 this gives x = 1, then y =
                // 1.
                outX = FixedMath.div(bB - bA, FixedMath.div(nA, mA) - FixedMath.div(nB, mB));
                outY = FixedMath.mul(FixedMath.div(nA, mA), outX) + bA;
            }

            // The point counts only if it lies inside both segments' bounding boxes, edges
            // included.
            int dAmaxX = FixedMath.min(aX, bX);
            int dBmaxX = FixedMath.max(aX, bX);
            int dAmaxY = FixedMath.min(aY, bY);
            int dBmaxY = FixedMath.max(aY, bY);
            int mCmaxX = FixedMath.min(cX, dX);
            int mDmaxX = FixedMath.max(cX, dX);
            int mCmaxY = FixedMath.min(cY, dY);
            int mDmaxY = FixedMath.max(cY, dY);
            dest.setCoords(outX, outY);
            return outX >= dAmaxX && outX <= dBmaxX && outY >= dAmaxY && outY <= dBmaxY && outX >= mCmaxX && outX <= mDmaxX && outY >= mCmaxY && outY <= mDmaxY;
        }
    }

    /**
     * Returns null past the end, an IntPoint built from end at exactly the length, else start plus
     * the fraction n/length of the delta; for length 100 and n 25, p = div(25, 100) = 16384
     * (0.25), so each coordinate moves a quarter of the way.
     */
    final IntPoint pointAt(int n) {
        int total = this.length();
        if (n > total) {
            return null;
        } else if (n == total) {
            return new IntPoint(this.end);
        } else {
            int p = FixedMath.div(n, total);
            IntPoint out = new IntPoint();
            out.setCoords(this.start.xCoord + FixedMath.mul(this.end.xCoord - this.start.xCoord, p), this.start.yCoord + FixedMath.mul(this.end.yCoord - this.start.yCoord, p));
            return out;
        }
    }
}
