/*
 * Controls the main map screen: on construction it restores the saved centre, map type and zoom
 * into the map service, registers for several application events and becomes the map service's map
 * and service listener. Menu commands and item clicks are dispatched by numeric id to zooming,
 * pushpin creation, view switching, address lookup or exit; exit stops the map service and saves
 * view state, pushpins and settings before raising the stop event. A click used as a route start
 * or end is reverse-geocoded, and the settingStartAddress flag set just before tells
 * onAddressSelected which route field the answer fills. Route display fits the map to the route
 * bounds enlarged by zoomScale.
 */
package unnamed;

import com.drameria.windows.practices.ControllerContext;
import com.drameria.windows.practices.EventArgs;
import com.drameria.windows.practices.EventListener;
import com.drameria.windows.practices.WorkItem;

public final class MapScreenController extends ControllerContext implements EventListener, Refreshable, SizeListener
{
    private DigitalMapService mapService = null;
    private SettingsStore persistence = null;
    private AppResources resources = null;
    
    /**
     * Screen size in pixels, read once at construction; its half gives the screen centre for
     * click-to-centre.
     */
    private int screenHeight = 0;   // pixels
    private int screenWidth = 0;    // pixels
    
    /**
     * Passed to the screen's toggle when the GPS sensor event arrives.
     */
    private boolean gpsEnabled = false;
    /**
     * Decides whether the next reverse-geocoded address becomes the route start (true) or end
     * (false); set by the click that starts the lookup.
     */
    private boolean settingStartAddress = false;
    
    /**
     * Reused for each route fit, so its fields are overwritten rather than a new box being made.
     */
    private GeoBounds viewport = new GeoBounds();
    /**
     * Ratio of the map service's view width to the shorter screen side; e.g. a view width of 480
     * and a shorter side of 240 give 2.0.
     */
    private double zoomScale = 0.0;
    
    public MapScreenController(WorkItem workItem) {
        this.workItem = workItem;
        resources = (AppResources)workItem.getService("IResourceService");
        mapService = (DigitalMapService)workItem.getService("IDigitalMapService");
        persistence = (SettingsStore)workItem.getService("IPersistentService");
        workItem.getRoot().addEventHandler("event://showcursor", this);
        workItem.getRoot().addEventHandler("event://changelanguage", this);
        workItem.getRoot().addEventHandler("event://drawroute", this);
        workItem.getRoot().addEventHandler("event://trackingposition", this);
        workItem.getRoot().addEventHandler("event://alwayshowposition", this);
        workItem.getRoot().addEventHandler("event://gpssensor", this);
        mapService.setMapListener(this);
        mapService.setServiceListener(this);
        screenHeight = Config.getInstance().getHeight();
        screenWidth = Config.getInstance().getWidth();
        int min = Math.min(screenWidth, screenHeight);
        // Casting both to double keeps the fraction that integer division would drop.
        zoomScale = (double)mapService.getViewWidth() / (double)min;
        LatLng center = persistence.getCenter();
        int mapType = persistence.getMapType();
        int zoomLevel = persistence.getZoomLevel();
        // Restores the view state that the exit command saved.
        mapService.setViewState(center, mapType, zoomLevel);
    }

    public final void pan(int dx, int dy) {
        mapService.scrollBy(dx, dy);
    }
    
    public final Point2 convertPoint(LatLng position) {
    	return mapService.toPixel(position);
    }
    
    public final int getZoom() {
        return mapService.getZoom();
    }
    
    public final void setZoom(int zoom) {
        mapService.setZoom(zoom);
    }

    public final void setOverlay(GraphicsWrapper overlay) {
	mapService.draw(overlay);
    }
    
    public final void handleItemClick(int itemId, EventArgs param) {
        // Every handled click carries a LocationHolder whose location is the clicked screen pixel.
        LocationHolder holder = (LocationHolder)param;
        switch (itemId) {
            case 2097920: {
                // move the clicked point to the screen center
                int centerX = screenWidth / 2;
                int centerY = screenHeight / 2;
                // Offset that moves the clicked pixel onto the centre: a click at (100, 50) on a
                // 240 by 320 screen scrolls by (20, 110).
                int xOffset = centerX - (int)holder.location.x;
                int yOffset = centerY - (int)holder.location.y;
                mapService.scrollBy(xOffset, yOffset);
                WorkItem.getSharedState("MainScreenView").show(); // switch to main screen view
                MapScreen mapScreen = (MapScreen)controller;
                mapScreen.ensureFocus();
                mapService.setCenterAndZoom(mapService.getCenter(), mapService.getZoom());
            } break;
            
            case 2098176: {
                // add a pushpin at the clicked point
                LatLng position = mapService.toGeo(holder.location);
                // The new pushpin at the clicked position gets a localized default name and goes
                // to the pushpin property view for editing.
                Pushpin pushpin = new Pushpin(position, 0, resources.getString("00054", "No name"));
                PushpinDialog view = (PushpinDialog)WorkItem.getSharedState("PushpinPropertyView");
                view.setPushpin(pushpin);
                WorkItem.getSharedState("PushpinPropertyView").show();
            } break;

            case 2097408: {
                // use the clicked point as the route start
                LatLng position = mapService.toGeo(holder.location);
                // The reverse-geocode query is y then x, comma separated; a position with y 2.5
                // and x 7.0 gives 2.5,7.0.
                String caption = (new StringBuffer()).append(position.y).append(",").append(position.x).toString();
                // The flag is set before the request so it is in place when onAddressSelected
                // receives the answer.
                settingStartAddress = true;
                mapService.setAddressListener(this);
                mapService.reverseGeocode(caption);
            } break;
            
            case 2097664: {
                // use the clicked point as the route end
                LatLng position = mapService.toGeo(holder.location);
                String caption = (new StringBuffer()).append(position.y).append(",").append(position.x).toString();
                settingStartAddress = false;
                mapService.setAddressListener(this);
                mapService.reverseGeocode(caption);
            } break;
        }
    }
    
    public final void handleMenuCommand(int commandId) {
        switch (commandId) {
            case 1048577: {
                int result = AlertDialogs.showChoice(
                        resources.getString("00001", "Pocket Streets China"),
                        resources.getString("00070", "Are you sure to exit the application?"),
                        resources.getString("00017", "OK"),
                        resources.getString("00018", "Cancel"));

				if (result == 1) { // OK
					DigitalMapService dms = (DigitalMapService) workItem
							.getService("IDigitalMapService");
					dms.stop();
					// Writes the map centre, map type, zoom level, pushpins and settings, then
					// raises the stop event last.
					persistence.setCenter(mapService.getCenter());
					persistence.setZoomLevel(mapService.getMapType());
					persistence.setMapType(mapService.getZoom());
					persistence.savePushpins();
					persistence.saveSettings();
					workItem.getRoot().raiseEvent(
							"event://stopapplication", null,
							null);
				}
            } break;
              
            case 1049600: {
                WorkItem.getSharedState("AboutView").show();
            } break;   
               
            case 0: {
                mapService.zoomIn();
            } break;
          
            case 1: {
              mapService.zoomOut();
            } break;
          
            // This and menu command 1048578 both reset the map to zoom level 1.
            case 2: {
              mapService.setZoom(1);
            } break;

            case 1048578: {
              mapService.setZoom(1);
            } break;
              
            case 3: {
                // Same as the add-pushpin click, but placed at the current map centre.
                Pushpin pushpin = new Pushpin(mapService.getCenter(), 0, resources.getString("00054", "No name"));
                PushpinDialog view = (PushpinDialog)WorkItem.getSharedState("PushpinPropertyView");
                view.setPushpin(pushpin);
                WorkItem.getSharedState("PushpinPropertyView").show();
            } break;
              
            case 1049088: {
              WorkItem.getSharedState("FindAddressView").show();
            } break;
              
            case 4: {
              // Ids 4 and 1048832 both open the routing view.
              WorkItem.getSharedState("RoutingView").show();
            } break;

            case 1048832: {
              WorkItem.getSharedState("RoutingView").show();
            } break;
              
            case 1049344: {
              PushpinListScreen listView = (PushpinListScreen)WorkItem.getSharedState("PushpinListView");
              // The list is refreshed just before it is shown, so it lists the pushpins as they
              // are now.
              listView.refreshList();
              WorkItem.getSharedState("PushpinListView").show();
            } break;
              
            case 1048579: {
              WorkItem.getSharedState("MapSettingsView").show();
            } break;
              
            case 5: {
              WorkItem.getSharedState("MainMenuView").show();
              // Unlike the other events here, this one is raised on this work item, not on the
              // root.
              workItem.raiseEvent("event://setdefaultmenuview", null, null);
            } break;
        }
    }
    
    public final void onProgress(int loaded, int total) {
    	// A total of 0 or less leaves the bar as it is; otherwise, e.g. 3 loaded of 12 gives 25.
    	if (total > 0) {
    		int loadPercent = (loaded * 100) / total;
    		MapScreen mapScreen = (MapScreen)controller;
    		mapScreen.setProgress(loadPercent);
    	}
    }

    public final void refresh() {
        MapScreen mapScreen = (MapScreen)controller;
        mapScreen.ensureFocus();
        mapScreen.buildHorizontalOrder();
        System.gc();
    }
    
    public final void refreshRouteView() {
        // The route comes from the MapDirection provider; with no provider the view is left
        // unchanged.
        DataHolder provider = (DataHolder)workItem.getRoot().getProvider("MapDirection");
        if (provider != null) {
            ResourceConfig route = (ResourceConfig)provider.provide();
            viewport.x = route.bounds.x;
            viewport.y = route.bounds.y;
            viewport.width = route.bounds.width;
            viewport.height = route.bounds.height;
            // Grows the route box by zoomScale around its centre: with zoomScale 2.0, a box at x
            // 10 of width 4 becomes x 8 of width 8, keeping its centre at 12.
            viewport.x = viewport.x - ((zoomScale - 1)/2)*viewport.width;
            viewport.y = viewport.y - ((zoomScale - 1)/2)*viewport.height;
            viewport.width = viewport.width*zoomScale;
            viewport.height = viewport.height*zoomScale;
            mapService.zoomToBounds(viewport);
        }
    }
    
    public final void eventHandler(Object sender, EventArgs args) {
        String eventName = (String)sender;
        // The sender holds the event name; endsWith matches it against the registered event names.
        if (eventName.endsWith("event://showcursor")) {
            MapScreen mapScreen = (MapScreen)controller;
            mapScreen.loadSettings();
        } else if (eventName.endsWith("event://changelanguage")) {
        } else if (eventName.endsWith("event://alwayshowposition")) {
        } else if (eventName.endsWith("event://alwayshowposition")) {
        } else if (eventName.endsWith("event://gpssensor")) {
            gpsEnabled  = false;
            MapScreen mapScreen = (MapScreen)controller;
            mapScreen.toggle(gpsEnabled);
        } else if (eventName.endsWith("event://trackingposition")) {
        } else if (eventName.endsWith("event://drawroute")) {
            WorkItem.getSharedState("MainScreenView").show(); // switch to main screen view
            // The redraw is handed to DelayedCallback on a thread of its own, so this handler
            // returns right after starting it.
            Runnable action = new DelayedCallback(this);
            Thread thread = new Thread(action, "redrawRouteThread");
            thread.start();
        }
    }
    
    public final void onAddressSelected(GeocodeResult[] result) {
        // A null result is shown to the user as a message instead of raising the address event.
        if (result != null) {
            AddressEventArgs stateArgs = new AddressEventArgs();
            if (settingStartAddress) {
                stateArgs.stateName = (new StringBuffer()).append("StartAddressStateName").toString();
            } else {
                stateArgs.stateName = (new StringBuffer()).append("EndAddressStateName").toString();
            }
            // Only the first returned address is used; the event carries it together with the
            // state name picked by settingStartAddress.
            stateArgs.address = result[0].name;
            workItem.getRoot().raiseEvent("event://queryaddress", null, stateArgs);
        } else {
            AlertDialogs.showMessage(
                    resources.getString("00001", "Pocket Streets China"),
                    resources.getString("00081", "Cannot use selected address for routing"),
                    resources.getString("00017", "OK"));
        }
    }
    
}
