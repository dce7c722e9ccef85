/*
 * Menu action that shows the route selected in the screen's route list through the screen's
 * context, and does nothing when no route is selected.
 */
package unnamed;

final class RouteSelectListener extends NamedItem
{
	private final RouteDetailScreen screen;
	RouteSelectListener(RouteDetailScreen screen, String text)
	{
		super(text);
		this.screen=screen;
	}
	public final void accept(ObjectHolder objectHolder)
	{
		RouteInfo routeInfo=(RouteInfo)RouteDetailScreen.getRouteList(screen).getSelectedItem();
		if(routeInfo!=null)
		{
			RouteDetailScreen.getContext(screen).showRoute(routeInfo);
		}

	}
}
