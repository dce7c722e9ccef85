/*
 * Work item that wires up route planning. It creates three controller and view pairs, hands each
 * view this work item and its controller, and registers the views as children under fixed names.
 * The static strings hold event names.
 */
package unnamed;

import com.drameria.windows.practices.WorkItem;

/**
 * function centralized controller
 */
public final class MainController  extends WorkItem{

	static String addressStateName = null;
	static String getAddressEvent = "event://getaddress";
	static String viewRouteEvent = "event://viewroutedetail";
	static String updateRouteEvent = "event://updateroutedetail";
	static String clearRouteEvent = "event://clearroutedetail";


    public MainController(WorkItem parent ) {
    	
    	// The parent is set before the children are built, so it is already in place when they
    	// receive this.
    	this.parent = parent;
    	
    	RoutePlanController routePlanController
    	     =new RoutePlanController(this);    	
    	RoutingView rs
    	     =new RoutingView(this, routePlanController);
    	
    	RouteAddressController routeAddressController
		  =new RouteAddressController(this);   	
    	AddressSearchPanel asp
    	  =new AddressSearchPanel(this, routeAddressController);
    	
        RoutingController routingController
        =new RoutingController(this);    	
        RouteDetailScreen routeDetailScreen
        =new RouteDetailScreen(this, routingController);
    	
    	
    	//register views
       	this.addChild("RoutingView", rs);
       	this.addChild("GetAddressView", asp);
       	this.addChild("RouteDetailView", routeDetailScreen);
       	
       	
    }

}
