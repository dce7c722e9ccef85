package unnamed;

public final class BrushSettings
{
	/**
	 * BrushStroke halves size, uses stepX for the cap at the first point, stepY for the cap at the
	 * last point, and depth for joins; 1 means none for caps.
	 */
	public int size;
	public int depth;
	public int stepX;
	public int stepY;
	// the value source
	public ColorSource source;
	// dash pattern of this brush, null for none
	public int mapping[] = null;

	public BrushSettings(final int sourceId, int size)
	{
		this(sourceId, size, 1, 1, 1);
	}

	public BrushSettings(final int index, final int size, final int stepX, final int stepY, final int depth)
	{
		// Wraps the index in an IndexValue that returns it unchanged.
		this(new IndexValue(index), size, stepX, stepY, depth);
	}

	public BrushSettings(final ColorSource source, final int size, final int stepX, final int stepY, final int depth)
	{
		this.source = source;
		this.size = size;
		this.stepX = stepX;
		this.stepY = stepY;
		this.depth = depth;
	}
}
