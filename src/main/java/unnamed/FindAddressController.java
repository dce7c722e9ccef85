package unnamed;

import com.drameria.windows.practices.WorkItem;

/**
 * Work item of the find-address screen.
 */
public final class FindAddressController extends WorkItem {

	public FindAddressController(WorkItem parent) {
		this.parent = parent;

		AddressSearchController controller = new AddressSearchController(this);
		Editor view = new Editor(this, controller);

		// add the view to the component
		this.addChild("FindAddressView", view);
	}
}
