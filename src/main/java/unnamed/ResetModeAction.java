package unnamed;

final class ResetModeAction extends NamedItem {

	private final PushpinDialog host;

	ResetModeAction(PushpinDialog host, String text) {
		super(text);
		this.host = host;
	}

	/**
	 * Sets the host frame back to mode 0. The value is ignored.
	 */
	public final void accept(ObjectHolder value) {
		PushpinDialog.getHostFrame(host).setMode(0);
	}
}
