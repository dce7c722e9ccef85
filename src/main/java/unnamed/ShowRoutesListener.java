/*
 * Menu action that sends command 1 to the route screen's context and ignores the holder argument.
 */
package unnamed;

final class ShowRoutesListener extends NamedItem
{
	private final RouteDetailScreen screen;
	ShowRoutesListener(RouteDetailScreen screen,String name)
	{
		super(name);
		this.screen=screen;
	}
	public final void accept(ObjectHolder objectHolder)
	{
		RouteDetailScreen.getContext(screen).handleCommand(1);
	}
}
