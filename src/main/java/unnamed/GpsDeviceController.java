package unnamed;

import com.drameria.windows.practices.WorkItem;

/**
 * Coordinates the GPS configuration screen.
 */
public final class GpsDeviceController extends WorkItem {

    public GpsDeviceController(WorkItem parent) {
        this.parent = parent;

        GpsSearchController controller = new GpsSearchController(this);
        // add the view to the component
        addChild("GPSDeviceView", new GpsSearchScreen(this, controller));
    }
}
