/*
 * Holds the controller and work item that a WorkItemController writes in when it is constructed.
 */
package com.drameria.windows.practices;

public abstract class ControllerContext {
    protected WorkItemController controller;
    protected WorkItem workItem;
}
