package unnamed;

import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

/**
 * The PushpinListScreen is the pushpin list screen
 */
public final class PushpinListScreen extends WorkItemController {

	/**
	 * Pushpin list
	 */
	private ScreenBase pushpinList = null;
	/**
	 * Goto action
	 */
	private NamedItem gotoButton = null;
	/**
	 * Back action
	 */
	private NamedItem backButton = null;

	/**
	 * The pushpins in list order
	 */
	private Pushpin[] pushpins = null;

	/**
	 * Event queue
	 */
	private Config eventQueue = null;
	/**
	 * Controller
	 */
	private PushpinListController controller = null;
	/**
	 * String resources
	 */
	private AppResources resourceService = null;
	/**
	 * Persistent settings
	 */
	private SettingsStore persistentService = null;

	public PushpinListScreen(WorkItem item, PushpinListController controller) {
		super(item, controller);
		this.controller = controller;
		this.resourceService = (AppResources) item.getService("IResourceService");
		this.persistentService = (SettingsStore) item.getService("IPersistentService");
		this.eventQueue = Config.getInstance();

		setLayout(new BorderLayoutManager());
		setPaintingEnabled(false);

		pushpinList = new ScreenBase();
		pushpinList.getStyle().setColors(resourceService.getColors(), false);
		addChild("Center", pushpinList);

		gotoButton = new PushpinGotoCommand(this, resourceService.getString("00034", "Goto"));
		addCommand(gotoButton);
		setDefaultAction(gotoButton);
		backButton = new DispatchCommand(this, resourceService.getString("00009", "Back"));
		addCommand(backButton);

		setTitle(resourceService.getString("00008", "Pushpins"));
		setMenu(resourceService.getTransition());
	}

	/**
	 * Lists the names of the stored pushpins. Off the event queue the update is posted as a task.
	 */
	public final void refreshList() {
		pushpins = persistentService.getPushpins();
		ListModel names = new ListModel();
		for (int i = 0; i < pushpins.length; i++) {
			names.addItem(pushpins[i].getName());
		}
		if (eventQueue.isIdle()) {
			pushpinList.setItemList(names);
		} else {
			eventQueue.post(new PushpinListUpdateTask(this, names));
		}
	}

	/**
	 * Returns the selected pushpin, or null when nothing is selected.
	 */
	public final Pushpin getSelectedPushpin() {
		int index = pushpinList.getSelectedIndex();
		if (index >= 0 && index < pushpins.length) {
			return pushpins[index];
		}
		return null;
	}

	/**
	 * These package-level accessors let the actions and posted tasks reach private state.
	 */
	static PushpinListController getController(PushpinListScreen screen) {
		return screen.controller;
	}

	static ScreenBase getPushpinList(PushpinListScreen screen) {
		return screen.pushpinList;
	}
}
