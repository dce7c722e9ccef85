package unnamed;

/**
 * Menu entry whose accept sends command 1 to the dispatcher's controller. The holder argument is
 * ignored.
 */
final class MapModeListener extends NamedItem
{
	private final Dispatcher menu;
	MapModeListener(Dispatcher menu, String name)
	{
		super(name);
		this.menu=menu;
	}
	public final void accept(ObjectHolder objectHolder)
	{
		Dispatcher.getController(menu).handleCommand(1);
	}
}
