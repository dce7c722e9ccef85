package unnamed;

/**
 * Menu entry whose accept sends command 1 to the pushpin list's controller. The holder argument is
 * ignored.
 */
final class PushpinGotoCommand extends NamedItem
{
	private final PushpinListScreen menu;
	PushpinGotoCommand(PushpinListScreen menu, String name)
	{
		super(name);
		this.menu=menu;
	}
	public final void accept(ObjectHolder objectHolder)
	{
		PushpinListScreen.getController(menu).handleCommand(1);
	}
}
