package unnamed;

final class ChangeModeAction extends NamedItem {

	private final PushpinDialog host;

	ChangeModeAction(PushpinDialog host, String text) {
		super(text);
		this.host = host;
	}
	
	/**
	 * Sets the controller to mode 1. The passed value is ignored.
	 */
	public final void accept(ObjectHolder value) {
		PushpinDialog.getController(host).setMode(1);
	}
}
