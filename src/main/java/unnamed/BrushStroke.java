package unnamed;

/**
 * Builds the outline of a stroked path into outPath as closed polygons: one quad per straight
 * segment, plus joins, caps and one polygon per curve.
 */
final class BrushStroke extends PathConsumer
{
	private PathBuilder outPath;
	private boolean dirty = false;
	private int halfWidth;
	// first segment of the stroke
	private IntPoint anchorA;
	private IntPoint anchorB;

	private IntPoint lastPoint = null;
	private Segment pendingSegment = null;
	private PathBuilder leftPath = null;
	private PathBuilder rightPath = null;
	private IntPoint startPoint = null;
	private final int endCap, startCap, join;
	private boolean inSegment = false;
	private boolean idle = true;

	/**
	 * @param path the source path
	 * @param output the path receiving the stroke outline
	 * @param settings the brush settings
	 */
	public BrushStroke(PathBuilder path, PathBuilder output, BrushSettings settings)
	{
		super();
		this.outPath = output;
		// Integer halving truncates, so size 5 gives 2, and 65536 gives 32768.
		this.halfWidth = settings.size / 2;
		// startCap drives the cap at the first point, endCap the cap at
		// the last point, and join the join style.
		this.startCap = settings.startCap;
		this.endCap = settings.endCap;
		this.join = settings.join;
	}

	public final void finish()
	{
		flushPending();
	}

	/**
	 * Appends the specified point with a stroke.
	 * 
	 * @param p the point to append
	 */
	public final void addPoint(IntPoint p)
	{
		// Caps the previous subpath before a new one starts. Clearing the anchors lets the next
		// segment record the new start, and clearing lastPoint keeps the old subpath out of joins.
		flushPending();
		dirty = true;
		idle = false;
		anchorA = anchorB = lastPoint = null;
		super.addPoint(p);
	}

	public final void addCurve(IntPoint p0, IntPoint p1)
	{
		// The join is drawn before super moves current, and the outline after the curve is
		// flattened.
		startSegment(p0);
		super.addCurve(p0, p1);
		finishSegment(p0, p0, p1);
	}

	public final void addCubicCurve(IntPoint p0, IntPoint p1, IntPoint p2)
	{
		startSegment(p0);
		super.addCubicCurve(p0, p1, p2);
		finishSegment(p0, p1, p2);
	}

	public final void flush()
	{
		idle = true;
		// Draws the closing join. If current is back at the first point, lastPoint gives the
		// incoming direction.
		if (anchorA != null && anchorB != null && lastPoint != null && current != null)
		{
			drawJoin((anchorA.equals(current) ? lastPoint : current), anchorA, anchorB);
		}
		appendPoint(path);
		started = false;
	}

	public final void appendPoint(IntPoint p)
	{
		// A zero-length segment is skipped; computeOffsets would otherwise divide by a zero
		// length.
		if (p.equals(current))
		{
			return;
		}
		Segment left = new Segment();
		Segment right = new Segment();
		computeOffsets(current, p, left, right);

		// Inside a curve the offsets are collected one step behind. finishSegment writes the last
		// one itself, so the newest is only held in pendingSegment.
		if (inSegment)
		{
			if (pendingSegment != null)
			{
				leftPath.lineTo(pendingSegment.start);
				rightPath.lineTo(pendingSegment.end);
			}
			pendingSegment = new Segment(right);
		}
		else
		{
			// The first straight segment after a move records its two ends for the start cap.
			if (dirty)
			{
				anchorA = new IntPoint(current);
				anchorB = new IntPoint(p);
				dirty = false;
			}
			drawJoin(lastPoint, current, p);
			// fill this segment
			outPath.moveTo(left.start);
			outPath.lineTo(right.start);
			outPath.lineTo(right.end);
			outPath.lineTo(left.end);
			outPath.lineTo(left.start);
			outPath.close();
			// The start of this segment becomes the previous point for the next join.
			lastPoint = new IntPoint(current);
		}
		super.appendPoint(p);
	}

	private void flushPending()
	{
		// Nothing has been added since the last flush, so there is nothing to cap.
		if (idle)
		{
			return;
		}
		if (anchorA != null && anchorB != null)
		{
			// The direction runs from the second point to the first, so the cap extends outward
			// past the first point.
			drawCap(anchorB, anchorA, startCap);
		}

		if (lastPoint != null)
		{
			drawCap(lastPoint, current, endCap);
		}
	}

	private void drawCap(IntPoint p0, IntPoint p1, int mode)
	{
		// Mode 1 means no cap. Equal points give no direction and would make tl zero.
		if (mode == 1 || p0.equals(p1))
		{
			return;
		}
		int tx = p1.xCoord - p0.xCoord;
		int ty = p1.yCoord - p0.yCoord;
		int tl = IntPoint.approximateLength(tx, ty);

		IntPoint anchors[] = ((mode == 2) ? PathBuilder.flips : PathBuilder.rotations);

		// width
		int w = halfWidth;

		// Scales the direction to length halfWidth, so the cap's width matches the stroke.
		tx = FixedMath.mul(w, FixedMath.div(tx, tl));
		ty = FixedMath.mul(w, FixedMath.div(ty, tl));
		AffineMatrix scale = new AffineMatrix(tx, tx, ty, -ty, p1.xCoord, p1.yCoord);

		outPath.moveTo(new IntPoint(0, PathBuilder.ONE).transform(scale));
		for (int i = 0; i < anchors.length; i++)
		{
			outPath.lineTo(new IntPoint(anchors[i]).transform(scale));
		}

		outPath.lineTo(new IntPoint(0, -PathBuilder.ONE).transform(scale));
		outPath.close();
	}

	/**
	 * Computes offset segments.
	 * <p>
	 * 
	 * @param s
	 *            the start point
	 * @param e
	 *            the end point
	 * @param left
	 *            receives the offset segment at the start point
	 * @param right
	 *            receives the offset segment at the end point
	 */
	private void computeOffsets(IntPoint s, IntPoint e, Segment left, Segment right)
	{
		Segment basis = new Segment(s, e);
		int halfW = halfWidth;
		// compute offset line segments
		IntPoint pi = new IntPoint(basis.start.xCoord - basis.end.xCoord, basis.start.yCoord - basis.end.yCoord);
		// d must not be zero; callers skip equal points.
		int d = basis.length();
		int vx = pi.xCoord, vy = pi.yCoord;
		// Rotates s−e by a quarter turn and scales it to halfWidth. For s=(0,0), e=(L,0) this
		// gives (0,−halfW), so left spans (0,halfW) to (0,−halfW).
		pi.setCoords(FixedMath.div(-vy, d), FixedMath.div(vx, d));
		vx = pi.xCoord;
		vy = pi.yCoord;
		pi.setCoords(FixedMath.mul(vx, halfW), FixedMath.mul(vy, halfW));
		basis = new Segment(basis.start.xCoord - pi.xCoord, basis.start.yCoord - pi.yCoord, basis.start.xCoord + pi.xCoord, basis.start.yCoord + pi.yCoord);
		left.setPoints(basis.start, basis.end);
		vx = e.xCoord - s.xCoord;
		vy = e.yCoord - s.yCoord;
		// right is left shifted by e−s, giving the offset pair across the end point.
		right.setCoords(left.start.xCoord + vx, left.start.yCoord + vy, left.end.xCoord + vx, left.end.yCoord + vy);
	}

	/**
	 * Draws join between segments.
	 * <p>
	 * 
	 * @param last
	 *            the previous point
	 * @param s
	 *            the joining point
	 * @param n
	 *            the next point
	 */
	private void drawJoin(IntPoint last, IntPoint s, IntPoint n)
	{
		// Missing or repeated points give no direction, so no join is drawn.
		if (last == null || s == null || n == null || n.equals(s) || last.equals(s))
		{
			return;
		}
		Segment leftL = new Segment();
		Segment rightL = new Segment();
		computeOffsets(s, n, leftL, rightL);

		Segment leftC = new Segment();
		Segment rightC = new Segment();
		computeOffsets(last, s, leftC, rightC);

		IntPoint lintP = null;
		IntPoint cintP = null;

		IntPoint s2 = new IntPoint();
		IntPoint e2 = new IntPoint();
		boolean linsect = Segment.intersect(new Segment(leftL.start, rightL.start), new Segment(leftC.start, rightC.start), s2);

		boolean rinsect = Segment.intersect(new Segment(leftL.end, rightL.end), new Segment(leftC.end, rightC.end), e2);

		// A join is drawn only when exactly one of the two offset pairs intersects.
		int countInsect = 0;
		if (linsect && !rinsect && s2.xCoord != -2147483647)
		{
			lintP = rightC.end;
			cintP = leftL.end;
			countInsect++;
		}
		else
			if (!linsect && rinsect && e2.xCoord != -2147483647)
			{
				lintP = rightC.start;
				cintP = leftL.start;
				countInsect++;
			}

		if (countInsect != 0)
		{
			outPath.moveTo((linsect ? s2 : e2));
			outPath.lineTo((linsect ? cintP : lintP));
			// Join mode 1 adds the second intersection as an extra corner. Mode 2 adds a
			// flip-style cap at the joint.
			if (this.join == 1)
			{
				outPath.lineTo((linsect ? e2 : s2));
			}
			outPath.lineTo((linsect ? lintP : cintP));
			outPath.close();

			if (this.join == 2)
			{
				drawCap((rinsect ? e2 : s2), s, 2);
			}
		}
	}

	/**
	 * Draws the join to the next point and starts collecting a curve segment.
	 * <p>
	 * 
	 * @param last
	 *            the first point of the curve
	 */
	private void startSegment(IntPoint last)
	{
		// Runs before the curve moves current, so the join uses the pre-curve position.
		drawJoin(lastPoint, current, last);
		inSegment = true;
		leftPath = new PathBuilder();
		rightPath = new PathBuilder();
		startPoint = new IntPoint(current);
	}

	private void finishSegment(IntPoint cCoord, IntPoint lastCoord, IntPoint nextCoord)
	{
		inSegment = false;
		// start cap
		if (dirty)
		{
			// A curve that opens a subpath records its start and first control point for the start
			// cap.
			anchorA = new IntPoint(startPoint);
			anchorB = new IntPoint(cCoord);
			dirty = false;
		}

		Segment start = new Segment();
		Segment tmp = new Segment();
		// Outline order: one start offset, the left path forward, across the end, the right path
		// backward, then the other start offset.
		computeOffsets(startPoint, cCoord, start, tmp);
		outPath.moveTo(start.start);
		// append segments
		outPath.append(leftPath);

		Segment end = new Segment();
		tmp = new Segment();
		computeOffsets(lastCoord, nextCoord, tmp, end);

		outPath.lineTo(end.start);
		outPath.lineTo(end.end);
		// reverse copy elements
		outPath.ensureCapacity(leftPath.segmentCount, leftPath.pointCount);
		int i = rightPath.pointCount - 1;
		// Walks rightPath backwards, one point per segment.
		for (int j = rightPath.segmentCount - 1; j >= 0; j--)
		{
			outPath.lineTo(rightPath.points[i--]);
		}
		outPath.lineTo(start.end);
		outPath.close();
		leftPath = null;
		rightPath = null;
		pendingSegment = null;
		// The last control point, not the end point, becomes the previous point, so the next join
		// follows the curve's end tangent.
		lastPoint = new IntPoint(lastCoord);
		inSegment = false;
	}

}
