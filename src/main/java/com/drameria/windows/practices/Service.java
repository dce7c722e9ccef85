package com.drameria.windows.practices;

/**
 * A service registered on a work item. A service added to a work item is
 * also found when looking it up from the child work items of that work item.
 */

public interface Service  {
   
}
