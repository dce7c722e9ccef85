package unnamed;

/**
 * A pair of keys; the second key may be null.
 */
public final class KeyPair
{
	private final String key, subKey;

	/**
	 *  Constructs a pair of keys.
	 *
	 * @param key1 the first key
	 * @param key2 the second key
	 */
	public KeyPair(final String key1, final String key2)
	{
		// The first key must be non-empty. The second may be null or empty.
		if (key1 == null || key1.length() == 0)
		{
			throw new IllegalArgumentException("invalid key");
		}
		this.key = key1;
		this.subKey = key2;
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
	 *  Gets the second key. It might be null.
	 *
	 * @return the second key
	 */
	public final String getSubKey()
	{
		return subKey;
	}

	/**
	 *  Returns a hash code value for the object.
	 *
	 * @return hash code value for this object
	 */
	public final int hashCode()
	{
		if (subKey == null)
		{
			return key.hashCode();
		}
		// XOR gives 0 when both keys are equal, so ("a","a") and ("b","b") share hash 0.
		return key.hashCode() ^ subKey.hashCode();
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
			// Without a subkey, the other pair must have none either.
			if (this.subKey == null)
			{
				return key.equals(pair.key) && pair.subKey == null;
			}
			return (key.equals(pair.key) && this.subKey.equals(pair.subKey));
		}
		return false;
	}
}
