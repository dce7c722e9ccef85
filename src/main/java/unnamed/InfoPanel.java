/*
 * Builds a list of text lines showing total and free memory, downloaded bytes and, once known, the
 * device's IP, country, organization and ISP. It hands that list to the SystemInfoScreen
 * controller. The constructor fetches the resource and map services from the work item and
 * registers the panel with the map service. refresh starts an IP lookup while no address record is
 * held, and showAddressInfo stores a record and redraws the list.
 */
package unnamed;

import com.drameria.windows.practices.ControllerContext;
import com.drameria.windows.practices.WorkItem;

/**
 * Displays memory usage and address information.
 *
 */
public final class InfoPanel extends ControllerContext {
    private DigitalMapService mapService = null;
    private AppResources resourceService = null;
    private ListModel textBuffer;
    private LocationRecord addressInfo;

    public InfoPanel(WorkItem workItem) {
        this.mapService = null;
        this.resourceService = null;
        this.textBuffer = new ListModel();
        this.addressInfo = null;
        this.workItem = workItem;
        
        // Both lookups cast the returned service, so a service of another type registered under
        // these names throws ClassCastException here.
        this.resourceService = (AppResources)workItem.getService("IResourceService");
        this.mapService = (DigitalMapService)workItem.getService("IDigitalMapService");
        this.mapService.setInfoPanel(this);
    }

    public final void refresh() {
        // Collection is requested before the memory figures are read, so unreachable objects are
        // less likely to count as used.
        System.gc();
        System.gc();
        // Without an address record, refresh only starts the lookup and shows nothing itself.
        if(this.addressInfo == null) {
        	mapService.lookupIpAddress("localaddress");
        } else {
            this.textBuffer.clear();
            LocationRecord info = this.addressInfo;
            this.textBuffer.addItem(this.resourceService.getString("00067", "Total Memory") + ":" + Runtime.getRuntime().totalMemory() / 1024L + "K");
            this.textBuffer.addItem(this.resourceService.getString("00068", "Avaiable Memory") + ":" + Runtime.getRuntime().freeMemory() / 1024L + "K");
            this.textBuffer.addItem(this.resourceService.getString("00069", "Downloaded bytes") + ":" + TileMapView2.getDownloadedBytes() / 1024L + "K");
            if(info != null) {
                this.addressInfo = info;
                this.textBuffer.addItem(this.resourceService.getString("00063", "IP Address") + ":" + info.ip);
                this.textBuffer.addItem(this.resourceService.getString("00064", "Country") + ":" + info.country);
                this.textBuffer.addItem(this.resourceService.getString("00066", "Organization") + ":" + info.organization);
                this.textBuffer.addItem(this.resourceService.getString("00065", "ISP") + ":" + info.isp);
            }

            ((SystemInfoScreen)this.controller).showData(this.textBuffer);
        }
    }

    public final void showAddressInfo(LocationRecord info) {
        this.textBuffer.clear();
        // Sizes are shown in kilobytes by integer division: 2097152 bytes shows as 2048K.
        this.textBuffer.addItem(this.resourceService.getString("00067", "Total Memory") + ":" + Runtime.getRuntime().totalMemory() / 1024L + "K");
        this.textBuffer.addItem(this.resourceService.getString("00068", "Avaiable Memory") + ":" + Runtime.getRuntime().freeMemory() / 1024L + "K");
        this.textBuffer.addItem(this.resourceService.getString("00069", "Downloaded bytes") + ":" + TileMapView2.getDownloadedBytes() / 1024L + "K");
        // A null record still redraws the memory lines and leaves any earlier addressInfo in
        // place.
        if(info != null) {
            this.addressInfo = info;
            this.textBuffer.addItem(this.resourceService.getString("00063", "IP Address") + ":" + info.ip);
            this.textBuffer.addItem(this.resourceService.getString("00064", "Country") + ":" + info.country);
            this.textBuffer.addItem(this.resourceService.getString("00066", "Organization") + ":" + info.organization);
            this.textBuffer.addItem(this.resourceService.getString("00065", "ISP") + ":" + info.isp);
        }

        ((SystemInfoScreen)this.controller).showData(this.textBuffer);
    }

    public final void handleAction(int command) {
        // Command 0 opens the shared AboutView state, 1 refreshes the panel, and any other value
        // is ignored.
        switch(command) {
        case 0:
            WorkItem.getSharedState("AboutView").buildVerticalOrder();
            return;
        case 1:
            this.refresh();
        default:
        }
    }
}
