package com.drameria.windows.practices;

/**
 * Provides a value registered on a work item under a name. Lookups fall back
 * to the parent work items when the name is not registered locally.
 *
 */
public interface ValueProvider {
    /**
     * WorkItem.getProvider returns the provider itself. Callers call this method to obtain the
     * value.
     */
    Object provide();
}
