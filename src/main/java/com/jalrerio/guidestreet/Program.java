/*
 * MIDlet entry point that builds the application on first start: it registers six views in the
 * AppContext, subscribes itself to the stop-application topic and activates a new
 * ApplicationController. Later startApp calls skip setup while controller is set. pauseApp
 * suspends the controller, and destroyApp terminates and clears it.
 */
package com.jalrerio.guidestreet;

import com.drameria.windows.practices.ApplicationController;
import com.drameria.windows.practices.EventArgs;
import com.drameria.windows.practices.EventListener;
import com.drameria.windows.practices.J2MEProgram;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import unnamed.AppContext;
import unnamed.FindAddressController;
import unnamed.GpsDeviceController;
import unnamed.ImageLoader;
import unnamed.InfoTabs;
import unnamed.LoggingBase;
import unnamed.MainController;
import unnamed.MapSettingsPanel;
import unnamed.PushpinLayer;

public class Program extends J2MEProgram implements EventListener{
   
     public void startApp() {
         if (controller == null) {
            // Any exception from opening or closing the connection is swallowed, so startup
            // continues either way.
            try {
                HttpConnection connection=(HttpConnection)Connector.open("http://www.mapservice.example");
                connection.close();
            } catch (Exception ex2) {
                
            }
            LoggingBase.setPlatform(ImageLoader.getInstance());
            AppContext context=new AppContext();
            context.addChild("MapSettingsWorkItem", new MapSettingsPanel(context));
            context.addChild("FindAddressWorkItem", new FindAddressController(context));
            context.addChild("RoutingWorkItem", new MainController(context));
            context.addChild("PushpinWorkItem", new PushpinLayer(context));
            context.addChild("AboutWorkItem", new InfoTabs(context));
            context.addChild("GPSDeviceWorkItem", new GpsDeviceController(context));
            // Raising this topic on the context calls eventHandler below, which ends the MIDlet
            // through notifyDestroyed.
            context.addEventHandler("event://stopapplication",this);
            controller = new ApplicationController(context);
            controller.activate();
        }

    }

    public void pauseApp() {
         System.gc();
         System.gc();
         controller.suspend();
    }

    public void destroyApp(boolean unconditional) {
        controller.terminate();
        // Cleared so that a later startApp builds everything again.
        controller=null;
        System.gc();
        System.gc();
        
    }

   
    public void eventHandler(Object sender, EventArgs e) {
        this.notifyDestroyed();
    }
}
