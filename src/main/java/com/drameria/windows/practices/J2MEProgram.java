/*
 * Base MIDlet that registers itself with Config on construction and holds the application
 * controller.
 */
package com.drameria.windows.practices;

import javax.microedition.midlet.MIDlet;

import unnamed.Config;

public abstract class J2MEProgram extends MIDlet {
    protected ApplicationController controller = null;
    public J2MEProgram(){
          Config.setMIDlet(this);
    }

}
