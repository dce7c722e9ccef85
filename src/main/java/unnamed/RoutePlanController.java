package unnamed;

import com.drameria.windows.practices.ControllerContext;
import com.drameria.windows.practices.EventArgs;
import com.drameria.windows.practices.EventListener;
import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

public final class RoutePlanController
  extends ControllerContext
  implements EventListener
{
  private DigitalMapService mapService = null;
  private AppResources resourceService = null;
  private ResourceConfig route = null;
  /**
   * Reset to 0 by action 4; the starting 10 is only seen if updateProgress runs first.
   */
  private int progress = 10;

   public RoutePlanController(WorkItem wi)
  {
    this.workItem = wi;

    wi.addEventHandler(MainController.getAddressEvent, this);

    this.mapService = ((DigitalMapService)wi.getService("IDigitalMapService"));

    this.resourceService = (AppResources)wi.getService("IResourceService");
  }

  public final void handleAction(int action)
  {
    switch (action)
    {
    case 0:
      WorkItemController wi = WorkItem.getSharedState("MainScreenView");
      wi.activate();
      return;
    case 2:
    {
      // addressStateName is set before raising, so the chosen address is stored under
      // "EndAddressStateName".
      MainController.addressStateName = "EndAddressStateName";

      AddressEventArgs notice = new AddressEventArgs();
      notice.stateName = "EndAddressStateName";
      notice.address = ((RoutingView)this.controller).getEndAddress();

      this.workItem.getRoot().raiseEvent("event://queryaddress", null, notice);

      break;
    }
    case 1:
    {
      MainController.addressStateName = "StartAddressStateName";

      AddressEventArgs notice = new AddressEventArgs();
      notice.stateName = "StartAddressStateName";
      notice.address = ((RoutingView)this.controller).getStartAddress();

      this.workItem.getRoot().raiseEvent("event://queryaddress", null, notice);

      break;
    }
    case 3:
      // Uses the route last stored by showDirectionsResult, which stays null until a lookup
      // succeeds.
      this.mapService.displayRoute(this.route);

      this.workItem.raiseEvent(MainController.viewRouteEvent, MainController.viewRouteEvent, null);

      break;
    case 4:
      this.mapService.setRouteCallback(this);

      this.progress = 0;

      try
      {
        String start = ((RoutingView)this.controller).getStartAddress();

        String end = ((RoutingView)this.controller).getEndAddress();

        // Both ends must be non-empty; otherwise only the error message is shown and no request is
        // made.
        if ((start.length() != 0) && (end.length() != 0)) {
          // The query is "from: " plus the URL-encoded UTF-8 start, then " to:" plus the encoded
          // end, with no space after the colon.
          String addrs = "from: " + WebText.urlEncode(start.getBytes("utf-8"))
              + " to:" + WebText.urlEncode(end.getBytes("utf-8"));

          this.mapService.requestDirections(addrs);
          break;
        }

        ((RoutingView)this.controller).setMessage(this.resourceService.getString("00044", "Cannot find any route between the addresses"));
        return;
      }
      catch (Exception ex) {
        // Any exception from encoding or the request ends in the same message as a missing route.
        ex.printStackTrace();

        String errormsg = this.resourceService.getString("00044", "Cannot find any route between the addresses");

        ((RoutingView)this.controller).setMessage(errormsg);
        return;
      }
    case 5:
      this.workItem.getRoot().removeProvider("MapDirection");

      ((RoutingView)this.controller).clearRoute();

      this.workItem.removeProvider("EndAddressStateName");
      this.workItem.removeProvider("StartAddressStateName");

      this.workItem.raiseEvent(MainController.clearRouteEvent, MainController.clearRouteEvent, null);

      this.mapService.clearRoute();
      
      System.gc();
      System.gc();

      return;
    }
  }

  public final void showDirectionsResult(ResourceConfig route)
  {
    if (route != null) {
      ((RoutingView)this.controller).setMessage(route.summary);

      this.route = route;

      DataHolder dh = new DataHolder(this.route);
      this.workItem.getRoot().addProvider("MapDirection", dh);

      this.workItem.raiseEvent(MainController.updateRouteEvent, MainController.updateRouteEvent, null);
    } else {
      String errormsg = this.resourceService.getString("00044", "Cannot find any route between the addresses");

      ((RoutingView)this.controller).setMessage(errormsg);

      // On failure the route provider is removed and clearRouteEvent is raised, so no earlier
      // route stays published.
      this.workItem.getRoot().removeProvider("MapDirection");
      this.workItem.raiseEvent(MainController.clearRouteEvent, MainController.clearRouteEvent, null);
    }
      System.gc();
      System.gc();
  }

  public final void updateProgress(int remain, int total)
  {
    if (total != 0) {
      ((RoutingView)this.controller).showProgress(remain * 100 / total);
    } else {
      // Example: without a total, calls after action 4 show 2, 4, 6 and so on, held at 99 from the
      // fiftieth call.
      this.progress += 2;

      if (this.progress > 99) {
        this.progress = 99;
      }
      ((RoutingView)this.controller).showProgress(this.progress);
    }
  }

  public final void eventHandler(Object sender, EventArgs e) {
    ((RoutingView)this.controller).refreshAddresses();

    WorkItemController wiRouteView = WorkItem.getSharedState("RoutingView");

    wiRouteView.activate();

    wiRouteView = WorkItem.getSharedState("RoutingView");
    wiRouteView.repaint();
  }
}
