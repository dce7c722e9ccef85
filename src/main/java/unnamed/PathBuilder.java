/*
 * Records a path as two parallel arrays: segment type codes, and the points those segments consume
 * in order. moveTo, lineTo and close append codes 1, 2 and 6 and grow storage through
 * ensureCapacity. replay walks the codes with a shared point cursor and drives a PathConsumer.
 * transform replays this path into a BrushStroke that writes into a fresh builder. Copying and
 * appending duplicate each IntPoint rather than share it.
 */
package unnamed;

public final class PathBuilder
{
	/**
	 * Segment type codes; only the first segmentCount entries are meaningful.
	 */
	int[] segments = null;
	/**
	 * Points in the order segments consume them; only the first pointCount entries are meaningful.
	 */
	IntPoint[] points = null;
	int segmentCount = 0;
	int pointCount = 0;
	static final IntPoint[] rotations = new IntPoint[] {new IntPoint(25080, 60547), new IntPoint(46341, 46341), new IntPoint(60547, 25080), new IntPoint(65536, 0), new IntPoint(60547, -25080), new IntPoint(46341, -46341), new IntPoint(25080, -60547)};
	static final IntPoint[] flips = new IntPoint[] {new IntPoint(65536, 65536), new IntPoint(65536, -65536)};
	static final int ONE = 65536;
	public PathBuilder()
	{
		this.segments = null;
		this.points = null;
		this.pointCount = 0;
		this.segmentCount = 0;
	}
	/**
	 * Arrays are copied only when the source has segments; otherwise they stay null until
	 * ensureCapacity allocates them on first use.
	 */
	public PathBuilder(PathBuilder path)
	{
		this.segmentCount = path.segmentCount;
		this.pointCount = path.pointCount;
		if (this.segmentCount > 0)
		{
			this.segments = new int[this.segmentCount];
			this.points = new IntPoint[this.pointCount];
			System.arraycopy(path.segments, 0, this.segments, 0, this.segmentCount);
			for(int i = 0; i < this.pointCount; i++)
				this.points[i] = new IntPoint(path.points[i]);
		}
	}
	public static PathBuilder createLine(int x0, int y0, int x1, int y1)
	{
		PathBuilder strk = new PathBuilder();
		strk.moveTo(new IntPoint(x0, y0));
		strk.lineTo(new IntPoint(x1, y1));
		return strk;
	}
	public final void append(PathBuilder path)
	{
		if (path.segmentCount > 0)
		{
			// Capacity is grown before copying, and the counts are raised only afterwards, because
			// the copy offsets rely on the old counts.
			this.ensureCapacity(path.segmentCount, path.pointCount);
			System.arraycopy(path.segments, 0, this.segments, this.segmentCount, path.segmentCount);
			for(int i = 0; i < path.pointCount; i++)
				this.points[i + this.pointCount] = new IntPoint(path.points[i]);
			this.segmentCount += path.segmentCount;
			this.pointCount += path.pointCount;
		}
	}
	public final void moveTo(IntPoint p)
	{
		this.ensureCapacity(1, 1);
		this.segments[this.segmentCount++] = 1;
		this.points[this.pointCount++] = new IntPoint(p);
	}
	public final void lineTo(IntPoint p)
	{
		this.ensureCapacity(1, 1);
		this.segments[this.segmentCount++] = 2;
		this.points[this.pointCount++] = new IntPoint(p);
	}
	public final void close()
	{
		this.ensureCapacity(1, 0);
		this.segments[this.segmentCount++] = 6;
	}
	public final PathBuilder transform(BrushSettings bs)
	{
		PathBuilder result = new PathBuilder();
		PathConsumer transformer = new BrushStroke(this, result, bs);
		this.replay(transformer);
		return result;
	}
	/**
	 * Code 1 or 2 takes one point, 3 takes two, 4 takes three, and 0 or 6 take none, so curpt
	 * stays aligned with segments; for codes 1, 2, 6, points 0 and 1 are used and then flush runs.
	 */
	final void replay(PathConsumer transformer)
	{
		if (transformer != null)
		{
			transformer.clearStarted();
			int curpt = 0;
			for(int pass = 0; pass < this.segmentCount; pass++)
			{
				switch(this.segments[pass])
				{
					default:
						// an unknown segment type aborts the replay without finishing
						return;
					case 0:
						continue;
					case 1:
						transformer.addPoint(this.points[curpt++]);
						continue;
					case 2:
						transformer.appendPoint(this.points[curpt++]);
						continue;
					case 3:
						transformer.addCurve(this.points[curpt++], this.points[curpt++]);
						continue;
					case 4:
						transformer.addCubicCurve(this.points[curpt++], this.points[curpt++], this.points[curpt++]);
						continue;
					case 6:
						transformer.flush();
						continue;
				}
			}
			// Reached only when every segment was a known code.
			transformer.finish();
		}
	}
	/**
	 * Grows each array by the larger of the request and 16 when the new count would exceed its
	 * length. For example, 16 segments held plus nseg 1 gives 32 slots, while nseg 20 gives 36.
	 */
	final void ensureCapacity(int nseg, int npts)
	{
		if (this.segments == null)
			this.segments = new int[16];
		if (this.points == null)
			this.points = new IntPoint[16];
		if (this.segmentCount + nseg > this.segments.length)
		{
			int[] ns = new int[this.segments.length + (nseg > 16 ? nseg : 16)];
			if (this.segmentCount > 0)
				System.arraycopy(this.segments, 0, ns, 0, this.segmentCount);
			this.segments = ns;
		}
		if (this.pointCount + npts > this.points.length)
		{
			IntPoint[] np = new IntPoint[this.points.length + (npts > 16 ? npts : 16)];
			if (this.pointCount > 0)
				System.arraycopy(this.points, 0, np, 0, this.pointCount);
			this.points = np;
		}
	}
}
