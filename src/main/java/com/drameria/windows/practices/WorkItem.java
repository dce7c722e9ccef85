/*
 * Keeps a tree of work items, each with a lifecycle state and its own tables of providers,
 * services, event handlers and children, plus one static table of controllers shared by every
 * instance. Providers and services are looked up on this item first and then up the parent chain,
 * so a child sees what its ancestors registered unless it registers the same name itself. Events
 * go to the handler registered under the exact topic, or else to the handler under the fallback
 * multicast topic, on this item only. State changes run through transition, which calls the
 * matching hook once per actual change and refuses any change after termination.
 */
package com.drameria.windows.practices;

import java.util.Hashtable;

public class WorkItem {

    protected WorkItem parent =null;
     protected ApplicationController controller =null;

    // 0 = active, 1 = suspended, 2 = terminated
    private int state = 1;
    private Hashtable providers = new Hashtable();
    /**
     * Static, so every WorkItem in the program reads and writes this same table, whatever tree it
     * belongs to.
     */
    private static Hashtable sharedStates = new Hashtable();
    private Hashtable children = new Hashtable();
    private Hashtable eventHandlers = new Hashtable();
    private Hashtable services = new Hashtable();

    public final void activate() {
        this.transition(0);
    }

    public final WorkItem getRoot() {
        WorkItem current = this;
        while (current.parent != null)
            current = current.parent;
        return current;
    }

    public final int getState() {
        return this.state;
    }

    public final void suspend() {
        this.transition(1);
    }

    /**
     * Terminating twice throws RuntimeException("WorkItemTerminated"); once terminated, activate
     * and suspend throw as well.
     */
    public final void terminate() {
        this.checkNotTerminated();
        this.transition(2);
    }

    public final void addEventHandler(String eventTopic, EventListener handler) {
        // A topic holds one handler, so adding another under the same topic replaces the previous
        // one; a null topic or handler makes Hashtable throw NullPointerException.
        this.eventHandlers.put(eventTopic, handler);
    }

    public final void raiseEvent(String eventTopic, Object sender, EventArgs e) {
        EventListener handler = (EventListener) eventHandlers.get(eventTopic);
        // The multicast handler is consulted only when no exact-topic handler exists, and parent
        // items are never searched.
        if (handler != null) {
            handler.eventHandler(sender, e);
            return;
        }else{
            EventListener multiHandler = (EventListener) eventHandlers.get("biz.guidebee.practices.multicast.eventtopic");
            if (multiHandler != null) {
               multiHandler.eventHandler(sender, e);
            }
        }

    }

    public final ValueProvider addProvider(String id, ValueProvider valueProvider) {
        this.providers.put(id, valueProvider);
        return valueProvider;
    }

    public final void removeProvider(String id) {
        this.providers.remove(id);
    }

    public final ValueProvider getProvider(String id) {
        ValueProvider current = (ValueProvider) providers.get(id);
        WorkItem next = this;
        // For example, with the id registered only on the grandparent, the loop checks the parent,
        // then the grandparent, and stops there; null comes back when no ancestor has it.
        while (current == null && next.parent != null)
            current = (ValueProvider) (next = next.parent).providers.get(id);

        return current;
    }

    public final Service addService(String name, Service service) {
        this.services.put(name, service);
        return service;
    }

    public final Service getService(String name) {
        Service service = (Service) this.services.get(name);
        WorkItem current = this;
        while (service == null && current.parent != null)
        {
            current = current.parent;
            service = (Service) current.services.get(name);
        }
        return service;
    }

    public static WorkItemController addSharedState(String name, WorkItemController sharedState) {
        sharedStates.put(name, sharedState);
        return sharedState;
    }

    public static WorkItemController getSharedState(String name) {
        return (WorkItemController) sharedStates.get(name);
    }

    /**
     * Registers a view under its name in the shared table, where getSharedState finds it.
     */
    public final WorkItemController addChild(String name, WorkItemController view) {
        return addSharedState(name, view);
    }

     /**
      * The controller reference is copied at the time of the call, so a later change to this
      * item's controller does not reach children already added.
      */
     public final WorkItem addChild(String name, WorkItem child) {
        child.controller = this.controller; // Chain the reference to the app controller
        child.parent = this;
        this.children.put(name, child);
        return child;
    }

    protected void onActivate() {
    }

    protected void onSuspend() {
    }

    protected void onTerminate() {
    }

    private void transition(int newState) {
        this.checkNotTerminated();

        // For example, suspend on a new item (state 1) changes nothing and calls no hook; activate
        // then sets 0 and calls onActivate.
        if (this.state != newState) {
            this.state = newState;

            if (this.state == 0)
                this.onActivate();
            else if (this.state == 1)
                this.onSuspend();
            else if (this.state == 2)
                this.onTerminate();
        }
    }

    private void checkNotTerminated() {
        if (this.state == 2)
            throw new RuntimeException("WorkItemTerminated");
    }
}
