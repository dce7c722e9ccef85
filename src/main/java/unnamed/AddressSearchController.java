/*
 * Drives the find-address screen: a command either returns to the main view, centers the map on a
 * chosen result, or starts a geocode search for the typed text. The search registers this object
 * as the map service's geocode callback, so results come back through showAddresses and progress
 * through updateProgress. showAddresses keeps the result array, and the centre command later reads
 * it using the screen's selected list index, so list rows and array entries must stay in the same
 * order.
 */
package unnamed;

import com.drameria.windows.practices.ControllerContext;
import com.drameria.windows.practices.WorkItem;

public final class AddressSearchController extends ControllerContext implements GeocodeCallback {
    
    private DigitalMapService mapService = null;
    private AppResources resourceService = null;
    
    /**
     * Results from the last showAddresses call; null before any results arrive and when the search
     * found nothing.
     */
    private GeocodeResult[] addresses = null;
    /**
     * Fallback percentage for loads of unknown size; reset to 0 at the start of each search.
     */
    private int progress = 0;
    
    public AddressSearchController(WorkItem workItem) {
        this.workItem = workItem;
        mapService = (DigitalMapService)workItem.getService("IDigitalMapService");
        resourceService = (AppResources)workItem.getService("IResourceService");
    }
    
    public final void handleCommand(int commandId) {
        switch (commandId) {
            case 0: {
                WorkItem.getSharedState("MainScreenView").activate(); // switch to main screen view
            } break;
            
            case 1: {
                // center the map on the selected address
                Editor findAddressScreen = (Editor)controller;
                int result = findAddressScreen.getSelectedIndex();
                // Index -1 means nothing is selected; after a failed search the list holds only a
                // message row and addresses is null, so that row cannot be centered on.
                if (result >= 0 && addresses != null) {
                    GeocodeResult address = addresses[result];
                    // Every chosen address is shown at the fixed zoom level 15.
                    mapService.setCenterAndZoom(address.location, 15);
                    WorkItem.getSharedState("MainScreenView").activate(); // switch to main screen view
                }
            }
            break;
            
            case 2: {
                // start searching for the entered address
                mapService.setGeocodeCallback(this);
                Editor findAddressScreen = (Editor)controller;
                String address = findAddressScreen.getText();
                progress = 0;
                mapService.findAddress(address);
            } break;
        }
    }
    
    public final void showAddresses(GeocodeResult[] addressArray) {
        this.addresses = addressArray;
        ListModel list = new ListModel();
        if (addresses != null) {
            for (int i=0; i<addresses.length; i++) {
                MapItem item = (MapItem)addresses[i];
                list.addItem(item.name);
            }
        } else {
            // A null result gives a one-row list holding a localized message instead of addresses.
            list.addItem(resourceService.getString("00036", "Cannot find the address."));
        }
        
        Editor findAddressScreen = (Editor)controller;
        findAddressScreen.setItems(list);
    }
    
    public final void updateProgress(int sent, int total) {
        Editor findAddressScreen = (Editor)controller;
        if (total != 0) {
            // With a known total the bar shows a percentage, e.g. 30 sent of 120 gives 30*100/120
            // = 25.
            findAddressScreen.setProgress((sent * 100) / total);
        } else {
            // we do not know the total length, just increment by 10
            progress += 10;
            // The cap keeps an unknown-length load from ever showing complete: the bar goes 10,
            // 20, ... 90, then stays at 90.
            if (progress > 90) progress = 90;
            findAddressScreen.setProgress(progress);
        }
    }
}
