package unnamed;

final class SelectCommand extends NamedItem
{
	private final GpsSearchScreen screen;
	SelectCommand(GpsSearchScreen screen, String text)
	{
		super(text);
		this.screen=screen;
	}
	/**
	 * Sends action 0 to the GPS screen's controller.
	 */
	public final void accept(ObjectHolder objectHolder)
	{
		GpsSearchScreen.getController(screen).handleAction(0);
	}
}
