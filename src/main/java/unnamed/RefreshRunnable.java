/*
 * Runnable that passes its stored view to RoutingView.refreshAddressSearch when run.
 */
package unnamed;

final class RefreshRunnable implements Runnable {

	private final RoutingView view;
	
	RefreshRunnable(RoutingView r) {
		view = r;
	}
	
	public final void run() {
		RoutingView.refreshAddressSearch(view);
	}
}
