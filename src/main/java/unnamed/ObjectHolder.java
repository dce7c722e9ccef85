/*
 * Holds a single object given at construction and returns it from getValue.
 */
package unnamed;

public final class ObjectHolder
{
	private Object value;
	public ObjectHolder(Object obj)
	{
		this.value = obj;
	}
	public ObjectHolder(Object obj, int xtra)
	{
		this.value = obj;
	}
	public final Object getValue()
	{
		return this.value;
	}
}
