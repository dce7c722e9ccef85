package unnamed;

/**
 * Returns a preconfigured index value.
 */
public final class IndexValue extends ColorSource
{
	/**
	 * Constructs a index value.
	 */
	public IndexValue()
	{
	}

	/**
	 * Constructs a index with the specified value.
	 * <p>
	 * @param index 
	 */
	public IndexValue(final int index)
	{
		value=index;
	}
	
	/**
	 * Java runs field initializers before the constructor body, so IndexValue(int) keeps its
	 * argument and the no-argument form leaves -1.
	 */
	private int value=-1;

	/**
	 *  Gets the configured index.
	 *
	 * @return the index, -1 if none was given
	 */
	public final int computeValue()
	{
		return value;
	}
}
