package com.drameria.windows.practices;

/**
 * Drives the lifecycle of the root work item on behalf of the MIDlet.
 */
public class ApplicationController {
    private final WorkItem root;

    public ApplicationController(WorkItem root) {
        this.root = root;
        // Only the root gets the reference; its children were added before this controller existed.
        root.controller = this;
    }

    public final void activate() {
        root.activate();
    }

    public final void suspend() {
        root.suspend();
    }

    public final void terminate() {
        root.terminate();
    }
}
