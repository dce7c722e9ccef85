/*
 * Runnable that passes its stored text to RoutingView.showStatus for the stored view when run.
 */
package unnamed;

final class ShowTextRunnable implements Runnable {

	private final String text;
	private final RoutingView view;
	
	ShowTextRunnable(RoutingView r, String text) {
		view = r;
		this.text = text;
	}
	
	public final void run() {
		RoutingView.showStatus(view, text);
	}
}
