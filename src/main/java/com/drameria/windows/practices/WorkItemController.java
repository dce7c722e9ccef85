/*
 * A BorderLayoutPanel view bound to one work item that writes itself and that work item into the
 * given context during construction. show, activate and buildVerticalOrder all end in onShow, and
 * close runs hide and then dispose.
 */
package com.drameria.windows.practices;

import unnamed.BorderLayoutPanel;

public class WorkItemController extends BorderLayoutPanel {
    private final WorkItem workItem;
    private final ControllerContext context;
    public WorkItemController(WorkItem workItem, ControllerContext context){
        this.workItem=workItem;
        this.context=context;
        // Filled inside the constructor, so the context points at this controller as soon as
        // construction finishes.
        this.context.controller=this;
        this.context.workItem=workItem;
    }

    public final WorkItem getWorkItem(){
        return workItem;
    }

    public void close(){
        hide();
        dispose();
    }

    
    /**
     * Makes this view the current screen.
     */
    public void show(){
        onShow();
    }

    public void activate(){
        show();
    }

    public void buildVerticalOrder(){
        show();
    }

    public void hide(){
        onHide();
    }

    /**
     * Nothing to release here; a view that holds resources overrides it.
     */
    public void dispose(){
    }
}
