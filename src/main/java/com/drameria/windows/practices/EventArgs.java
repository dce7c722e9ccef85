package com.drameria.windows.practices;

/**
 * Data passed along with an event raised on a work item.
 */
public interface EventArgs {

}
