/*
 * When run, refreshes the address panel's status line, then sets the stored address, which also
 * passes action 2 to the panel's controller.
 */
package unnamed;

final class SearchRunnable implements Runnable {

    private final String address;
    private final RoutingView view;
    
    SearchRunnable(RoutingView r, String addr) {
        view = r;
        address = addr;
    }
	
	public final void run() {
		RoutingView.getAddressPanel(view).selectionChanged();
		RoutingView.getAddressPanel(view).setAddress(address);
	}
}
