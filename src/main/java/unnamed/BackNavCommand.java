package unnamed;

final class BackNavCommand extends NamedItem
{
	private final GpsSearchScreen screen;
	BackNavCommand(GpsSearchScreen screen, String text)
	{
		super(text);
		this.screen=screen;
	}
	/**
	 * Sends action 1 to the GPS screen's controller, which goes back to the main screen.
	 */
	public final void accept(ObjectHolder objectHolder)
	{
		GpsSearchScreen.getController(screen).handleAction(1);
	}
}
