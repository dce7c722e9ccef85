package unnamed;

import com.drameria.windows.practices.ValueProvider;

/**
 * holds a ResourceConfig and hands it out
 */
public final class DataHolder implements ValueProvider
{
    private ResourceConfig source = null;

    public DataHolder(ResourceConfig source)
    {
        this.source = source;
    }

    /**
     * Returns the config given to the constructor, which may be null.
     */
    public final Object provide()
    {
        return source;
    }
}
