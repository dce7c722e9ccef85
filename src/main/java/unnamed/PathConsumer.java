package unnamed;

/**
 * Receiver of a path replay: move (addPoint), line (appendPoint), quadratic and cubic curves,
 * close (flush) and the end of the path (finish). It keeps the current point and the start of
 * the current subpath; curves are flattened into appendPoint calls, so subclasses that only
 * handle lines see curves as lines.
 */
abstract class PathConsumer {

	/** Steps each curve is cut into. */
	private static final int CURVE_STEPS = 8;

	/** Current point, null before the first move. */
	protected IntPoint current = null;
	/** Start of the current subpath; close draws back to it. */
	protected IntPoint path = null;
	/** True while a subpath is open, that is after a move or a line and before its close. */
	protected boolean started = false;

	/**
	 * Called before a replay, so the next line starts a new subpath.
	 */
	final void clearStarted() {
		started = false;
	}

	public final IntPoint getCurrent() {
		return current;
	}

	public void addPoint(IntPoint p) {
		current = new IntPoint(p);
		path = new IntPoint(p);
		started = true;
	}

	/**
	 * A line after a close starts a new subpath at the current point.
	 */
	public void appendPoint(IntPoint p) {
		if (!started) {
			path = new IntPoint(current);
			started = true;
		}
		current = new IntPoint(p);
	}

	/**
	 * Quadratic curve from the current point through control p0 to p1.
	 */
	public void addCurve(IntPoint p0, IntPoint p1) {
		IntPoint s = new IntPoint(current);
		for (int i = 1; i <= CURVE_STEPS; i++) {
			// t in 16.16, u = 1 - t: B = u²·s + 2ut·p0 + t²·p1
			int t = (i << 16) / CURVE_STEPS;
			int u = 65536 - t;
			int a = FixedMath.mul(u, u);
			int b = 2 * FixedMath.mul(u, t);
			int c = FixedMath.mul(t, t);
			appendPoint(new IntPoint(
					FixedMath.mul(a, s.xCoord) + FixedMath.mul(b, p0.xCoord) + FixedMath.mul(c, p1.xCoord),
					FixedMath.mul(a, s.yCoord) + FixedMath.mul(b, p0.yCoord) + FixedMath.mul(c, p1.yCoord)));
		}
	}

	/**
	 * Cubic curve from the current point through controls p0 and p1 to p2.
	 */
	public void addCubicCurve(IntPoint p0, IntPoint p1, IntPoint p2) {
		IntPoint s = new IntPoint(current);
		for (int i = 1; i <= CURVE_STEPS; i++) {
			// B = u³·s + 3u²t·p0 + 3ut²·p1 + t³·p2
			int t = (i << 16) / CURVE_STEPS;
			int u = 65536 - t;
			int a = FixedMath.mul(FixedMath.mul(u, u), u);
			int b = 3 * FixedMath.mul(FixedMath.mul(u, u), t);
			int c = 3 * FixedMath.mul(FixedMath.mul(u, t), t);
			int d = FixedMath.mul(FixedMath.mul(t, t), t);
			appendPoint(new IntPoint(
					FixedMath.mul(a, s.xCoord) + FixedMath.mul(b, p0.xCoord) + FixedMath.mul(c, p1.xCoord) + FixedMath.mul(d, p2.xCoord),
					FixedMath.mul(a, s.yCoord) + FixedMath.mul(b, p0.yCoord) + FixedMath.mul(c, p1.yCoord) + FixedMath.mul(d, p2.yCoord)));
		}
	}

	/**
	 * Closes the subpath with a line back to its start.
	 */
	public void flush() {
		if (path != null) {
			appendPoint(path);
		}
		started = false;
	}

	/**
	 * End of the path; nothing is left open here.
	 */
	public void finish() {
	}
}
