package unnamed;

import com.drameria.windows.practices.ControllerContext;
import com.drameria.windows.practices.WorkItem;

/**
 * Controller for AboutView: switches to the main screen or to the system info view.
 */
public final class AboutController extends ControllerContext {

	public AboutController(WorkItem workItem) {
		this.workItem = workItem;
	}

	/**
	 * Command 0 shows the main screen, command 1 shows SystemInfoView.
	 */
	public final void handleCommand(int command) {
		switch (command) {
			case 0:
				WorkItem.getSharedState("MainScreenView").show();
				break;
			case 1:
				WorkItem.getSharedState("SystemInfoView").show();
				break;
		}
	}
}
