package unnamed;

final class ResetModeAction extends NamedItem {

	private final PushpinDialog host;

	ResetModeAction(PushpinDialog host, String text) {
		super(text);
		this.host = host;
	}

	/**
	 * Sets the controller back to mode 0. The value is ignored.
	 */
	public final void accept(ObjectHolder value) {
		PushpinDialog.getController(host).setMode(0);
	}
}
