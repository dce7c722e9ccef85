/*
 * A mutable point whose int coordinates are handled as 16.16 fixed-point values; setCoords,
 * copyFrom, transform and add change this point and return it, so calls can be chained. transform
 * applies an affine matrix with FixedMath multiplies, distance approximates the length of the
 * coordinate difference, and toString prints both coordinates through FixedPointFormatter.
 */
package unnamed;

public final class IntPoint {

	public int xCoord;
	public int yCoord;

	static {
		new IntPoint(0, 0);
		new IntPoint(-2147483647, -2147483647);
	}

	public IntPoint() {
		xCoord = 0;
		yCoord = 0;
	}

	public IntPoint(IntPoint other) {
		xCoord = 0;
		yCoord = 0;
		copyFrom(other);
	}

	public IntPoint(int x, int y) {
		xCoord = 0;
		yCoord = 0;
		setCoords(x, y);
	}

	public final IntPoint copyFrom(IntPoint other) {
		return setCoords(other.xCoord, other.yCoord);
	}

	public final IntPoint setCoords(int x, int y) {
		xCoord = x;
		yCoord = y;
		return this;
	}

	public final IntPoint transform(AffineMatrix m) {
		setCoords(FixedMath.mul(xCoord, m.sx) + FixedMath.mul(yCoord, m.ry) + m.tx,
					FixedMath.mul(yCoord, m.sy) + FixedMath.mul(xCoord, m.rx) + m.ty);
		return this;
	}

	public static int distance(IntPoint p1, IntPoint p2) {
		return approximateLength(p1.xCoord - p2.xCoord, p1.yCoord - p2.yCoord);
	}

	/**
	 * Returns sqrt(dx*dx + dy*dy) in fixed point. The first guess is the sum of both magnitudes
	 * less half the smaller one; e.g. 3.0 and 4.0 give 5.5, and two Newton steps of (estimate +
	 * sum/estimate)/2 move it to about 5.023 and then about 5.0001.
	 */
	public static int approximateLength(int dx, int dy) {
		int max = FixedMath.abs(dx);
		int min = FixedMath.abs(dy);
		if (max == 0) {
			return min;
		}
		if (min == 0) {
			return max;
		}
		// Each square is shifted right 16 so the sum stays in 16.16 form; the long arithmetic
		// keeps the products from overflowing.
		long sumOfSquares = ((long) max * max >> 16) + ((long) min * min >> 16);
		// initial estimate, refined by two Newton steps for the square root
		long estimate = max + min - (FixedMath.min(max, min) >> 1);
		estimate = estimate + (sumOfSquares << 16) / estimate >> 1;
		estimate = estimate + (sumOfSquares << 16) / estimate >> 1;
		return (int) estimate;
	}

	public final IntPoint add(IntPoint other) {
		setCoords(xCoord + other.xCoord, yCoord + other.yCoord);
		return this;
	}

	public final boolean equals(Object obj) {

		IntPoint o;
		if (obj instanceof IntPoint) {

			if ((o = (IntPoint) obj) != null) {
				return (xCoord == o.xCoord) && (yCoord == o.yCoord);
			} else {
				return false;
			}
		}
		return false;
	}

	public final int hashCode() {
		// The low 16 bits of x move to the high half and y is XORed over the whole value.
		return xCoord << 16 & 0xffff0000 ^ yCoord;
	}

	public final String toString() {
		return "Point(" + new FixedPointFormatter(xCoord) + "," + new FixedPointFormatter(yCoord) + ")";
	}

}
