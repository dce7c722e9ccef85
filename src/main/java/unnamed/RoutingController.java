/*
 * Controller for the routing screens: it listens for the view, update and clear route events, maps
 * numbered commands to a route-drawing event or a screen switch, and centers the map on a chosen
 * route.
 */
package unnamed;

import com.drameria.windows.practices.ControllerContext;
import com.drameria.windows.practices.EventArgs;
import com.drameria.windows.practices.EventListener;
import com.drameria.windows.practices.WorkItem;

public final class RoutingController extends ControllerContext
		implements EventListener {
	private DigitalMapService mapService;
	public RoutingController(WorkItem workItem)
	{
		mapService=null;
		this.workItem = workItem;
		mapService=(DigitalMapService )workItem.getService("IDigitalMapService");

		workItem.addEventHandler(MainController.viewRouteEvent, this);
		workItem.addEventHandler(MainController.updateRouteEvent, this);
		workItem.addEventHandler(MainController.clearRouteEvent, this);
	}

	public final void handleCommand(int command) {
		switch (command) {
			case 1 : {
				String s = "event://drawroute";
				// The topic string is raised at the root work item and is also passed as the
				// sender.
				workItem.getRoot().raiseEvent(s, s, null);

				return;
			}
			case 2 : {
				WorkItem.getSharedState("RoutingView").buildVerticalOrder();

				return;
			}
		}
	}

	public final void eventHandler(Object sender, EventArgs e)
	{
		// The sender is the event topic and must be a String; topics match by endsWith, and any
		// other topic, such as the view-route event, shows the route detail view.
		String eventTopic = (String) sender;
		if (eventTopic.endsWith(MainController.updateRouteEvent))
		{
			((RouteDetailScreen)controller).buildHorizontalOrder();
		}
		else if (eventTopic.endsWith(MainController.clearRouteEvent))
		{
			((RouteDetailScreen)controller).clearRoute();
		}
		else
		{
			WorkItem.getSharedState("RouteDetailView").buildVerticalOrder();
		}

	}

	final void showRoute(RouteInfo routeInfo)
	{
		// Keeps the current zoom and moves only the center, to the route's start.
		mapService.setCenterAndZoom(routeInfo.startPoint,mapService.getZoom());
		WorkItem.getSharedState("MainScreenView").buildVerticalOrder();
	}

}
