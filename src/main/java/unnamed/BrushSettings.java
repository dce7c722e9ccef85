package unnamed;

public final class BrushSettings
{
	/**
	 * BrushStroke halves size, uses startCap for the cap at the first point, endCap for the cap at the
	 * last point, and join for joins; 1 means none for caps.
	 */
	public int size;
	public int join;
	public int startCap;
	public int endCap;
	// the value source
	public ColorSource source;
	// dash pattern of this brush, null for none
	public int dashes[] = null;

	public BrushSettings(final int sourceId, int size)
	{
		this(sourceId, size, 1, 1, 1);
	}

	public BrushSettings(final int index, final int size, final int startCap, final int endCap, final int join)
	{
		// Wraps the index in an IndexValue that returns it unchanged.
		this(new IndexValue(index), size, startCap, endCap, join);
	}

	public BrushSettings(final ColorSource source, final int size, final int startCap, final int endCap, final int join)
	{
		this.source = source;
		this.size = size;
		this.startCap = startCap;
		this.endCap = endCap;
		this.join = join;
	}
}
