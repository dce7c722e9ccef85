package unnamed;

/**
 * A key and its value; the value may be null.
 */
public final class KeyPair
{
	private final String key, value;

	/**
	 *  Constructs a key and value pair.
	 *
	 * @param key the key
	 * @param value the value
	 */
	public KeyPair(final String key, final String value)
	{
		// The key must be non-empty. The value may be null or empty.
		if (key == null || key.length() == 0)
		{
			throw new IllegalArgumentException("invalid key");
		}
		this.key = key;
		this.value = value;
	}

	/**
	 *  Gets the first key. 
	 *
	 * @return the first key
	 */
	public final String getKey()
	{
		return key;
	}

	/**
	 *  Gets the value. It might be null.
	 *
	 * @return the value
	 */
	public final String getValue()
	{
		return value;
	}

	/**
	 *  Returns a hash code value for the object.
	 *
	 * @return hash code value for this object
	 */
	public final int hashCode()
	{
		if (value == null)
		{
			return key.hashCode();
		}
		// XOR gives 0 when key and value are equal, so ("a","a") and ("b","b") share hash 0.
		return key.hashCode() ^ value.hashCode();
	}

	/**
	 *  Compares two keys are semantically equal.
	 *
	 * @param obj The object to be compared
	 * @return   the object is a instance of key and is semantically equal to this object
	 */
	public final boolean equals(final Object obj)
	{
		if (obj instanceof KeyPair)
		{
			final KeyPair pair = (KeyPair) obj;
			// Without a value, the other pair must have none either.
			if (this.value == null)
			{
				return key.equals(pair.key) && pair.value == null;
			}
			return (key.equals(pair.key) && this.value.equals(pair.value));
		}
		return false;
	}
}
