package unnamed;

import com.drameria.windows.practices.ControllerContext;
import com.drameria.windows.practices.WorkItem;

/**
 * Controller for PushpinListView: goes back, or centres the map on the chosen pushpin.
 */
public final class PushpinListController extends ControllerContext {
	private DigitalMapService mapService = null;

	public PushpinListController(WorkItem workItem) {
		this.workItem = workItem;
		mapService = (DigitalMapService) workItem.getService("IDigitalMapService");
	}

	/**
	 * Command 0 shows the main screen. Command 1 centres the map on the selected pushpin at the
	 * current zoom, then shows the main screen; without a selection it does nothing.
	 */
	public final void handleCommand(int command) {
		switch (command) {
			case 0:
				WorkItem.getSharedState("MainScreenView").show();
				break;
			case 1:
				Pushpin pushpin = ((PushpinListScreen) controller).getSelectedPushpin();
				if (pushpin != null) {
					mapService.setCenterAndZoom(pushpin.getLocation(), mapService.getZoom());
					WorkItem.getSharedState("MainScreenView").show();
				}
				break;
		}
	}
}
