package unnamed;

import com.drameria.windows.practices.ControllerContext;
import com.drameria.windows.practices.EventArgs;
import com.drameria.windows.practices.EventListener;
import com.drameria.windows.practices.WorkItem;

/**
 * Controller for PushpinPropertyView. It takes the symbol picked in PushpinIconView and keeps or
 * drops the pushpin.
 */
public final class PushpinPropertyController extends ControllerContext implements EventListener {
	private SettingsStore persistentService = null;

	public PushpinPropertyController(WorkItem workItem) {
		this.workItem = workItem;
		persistentService = (SettingsStore) workItem.getService("IPersistentService");

		// Raised on the same work item when a symbol is picked; the sender is its index.
		workItem.addEventHandler(PushpinLayer.PUSHPIN_SYMBOL_EVENT, this);
	}

	/**
	 * Mode 0 drops the pushpin, mode 1 keeps it and mode 2 shows the symbol grid.
	 */
	public final void setMode(int mode) {
		switch (mode) {
			case 0:
				WorkItem.getSharedState("MainScreenView").show();
				break;
			case 1:
				// Kept in memory only; the pushpins reach the record store on exit.
				persistentService.addPushpin(((PushpinDialog) controller).getPushpin());
				WorkItem.getSharedState("MainScreenView").show();
				break;
			case 2:
				WorkItem.getSharedState("PushpinIconView").show();
				break;
		}
	}

	public final void eventHandler(Object sender, EventArgs e) {
		((PushpinDialog) controller).setSymbol(((Integer) sender).intValue());
	}
}
