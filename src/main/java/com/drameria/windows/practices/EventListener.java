package com.drameria.windows.practices;

/**
 * Registered per topic on a WorkItem. WorkItem.raiseEvent calls at most one listener per event.
 */
public interface EventListener  {
    /**
     * Called when an event topic this listener is registered for is raised.
     * @param sender
     * @param e
     */
    void eventHandler(Object sender, EventArgs e);
}
