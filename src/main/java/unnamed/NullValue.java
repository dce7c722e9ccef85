/*
 * A null marker whose toString gives "null" and which equals only its own instance.
 */
package unnamed;

final class NullValue
{
	public final boolean equals(Object obj)
	{
		if (obj instanceof NullValue)
			if (obj != null && obj != this)
				return false;
			else
				return true;
		else
			return false;
	}
	public final String toString()
	{
		return "null";
	}
	NullValue(Object unused)
	{
	}
}
