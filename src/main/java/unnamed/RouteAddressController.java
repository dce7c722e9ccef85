package unnamed;

import com.drameria.windows.practices.ControllerContext;
import com.drameria.windows.practices.EventArgs;
import com.drameria.windows.practices.EventListener;
import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

public final class RouteAddressController
  extends ControllerContext
  implements EventListener, GeocodeCallback
{
  private DigitalMapService mapService = null;
  private AppResources resourceService = null;
  /**
   * Results of the last lookup, indexed like the rows of addressList; null before any lookup or
   * when nothing was found.
   */
  private GeocodeResult[] addresses = null;
  private ListModel addressList = new ListModel();
  private int progress = 0;

  public RouteAddressController(WorkItem wi)
  {
    this.workItem = wi;

    this.mapService = (DigitalMapService)wi.getService("IDigitalMapService");

    this.resourceService = ((AppResources)wi.getService("IResourceService"));

    wi.getRoot().addEventHandler("event://queryaddress", this);
  }

  public final void handleAction(int action)
  {
    switch (action)
    {
    case 2:
      // The callback is set before geocode so this controller receives the progress and results.
      this.mapService.setGeocodeCallback(this);

      String address = ((AddressSearchPanel)this.controller).getSearchQuery();

      this.progress = 0;

      //loading address
      this.mapService.geocode(address);
      return;
    case 1:
      int index = ((AddressSearchPanel)this.controller).getResultIndex();
      // After a failed lookup the list holds only a message row and addresses is null, so picking
      // that row does nothing.
      if ((index >= 0) && (this.addresses != null)) {
        ValueHolder holder = new ValueHolder();
        holder.value = this.addresses[index];
        // Stores the pick under the provider name that matches the end being edited. eventHandler
        // sets addressStateName to that end.
        if (MainController.addressStateName.endsWith("StartAddressStateName"))
          this.workItem.addProvider("StartAddressStateName", holder);
        else {
          this.workItem.addProvider("EndAddressStateName", holder);
        }

        this.workItem.raiseEvent(MainController.getAddressEvent, null, null);
      }
      break;
    case 0:
      WorkItemController wi = WorkItem.getSharedState("RoutingView");
      wi.activate();
    }
  }

  public final void showAddresses(GeocodeResult[] addresses)
  {
    this.addressList.clear();

    this.addresses = addresses;
    if (addresses != null) {
      for (int i = 0; i < addresses.length; i++) {
        GeocodeResult address = addresses[i];

        this.addressList.addItem(((MapItem) address).name);
      }

    }
    else
      this.addressList.addItem(this.resourceService.getString("00036", "Cannot find the address."));

    ((AddressSearchPanel)this.controller).stateChanged(this.addressList);
  }

  public final void updateProgress(int remain, int total)
  {
    // Example: remain 3 of total 4 shows 75; without a total, each call adds 10, capped at 90.
    if (total != 0)
      ((AddressSearchPanel)this.controller).showProgress(remain * 100 / total);
    else {
      this.progress += 10;

      if (this.progress > 90)
        this.progress = 90;

      ((AddressSearchPanel)this.controller).showProgress(this.progress);
    }
  }

  public final void eventHandler(Object sender, EventArgs e)
  {
    WorkItemController wiRouteView = WorkItem.getSharedState("GetAddressView");

    wiRouteView.activate();

    wiRouteView = WorkItem.getSharedState("GetAddressView");
    wiRouteView.repaint();

    AddressEventArgs addressNotice = (AddressEventArgs)e;

    String address = addressNotice.address;

    ((AddressSearchPanel)this.controller).setAddress(address);

    MainController.addressStateName = addressNotice.stateName;
  }
}
