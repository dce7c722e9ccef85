package unnamed;

import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

/**
 * The SystemInfoScreen lists the memory, the downloaded bytes and the address information
 */
public final class SystemInfoScreen extends WorkItemController implements ChangeListener {

	/**
	 * Info lines
	 */
	ScreenBase contentList = null;
	/**
	 * Controller, used by the Back and Search actions
	 */
	InfoPanel controller = null;

	/**
	 * Shows the selected line
	 */
	private Label statusLabel = null;
	/**
	 * Back action
	 */
	private NamedItem backButton = null;
	/**
	 * Search action
	 */
	private NamedItem searchButton = null;

	/**
	 * Event queue
	 */
	private Config eventQueue = null;
	/**
	 * String resources
	 */
	private AppResources resourceService = null;

	public SystemInfoScreen(WorkItem item, InfoPanel controller) {
		super(item, controller);
		this.controller = controller;
		this.resourceService = (AppResources) item.getService("IResourceService");
		this.eventQueue = Config.getInstance();
	}

	/**
	 * Init user interface
	 */
	final void init() {
		// set layout
		setLayout(new BorderLayoutManager());
		setPaintingEnabled(false);

		contentList = new ScreenBase();
		contentList.getStyle().setColors(resourceService.getColors(), false);
		statusLabel = new Label(" ");
		statusLabel.getStyle().setColors(resourceService.getColors(), false);
		statusLabel.setScrollable(true);

		addChild("Center", contentList);
		addChild("South", statusLabel);

		// create the actions
		searchButton = new SearchCommand(this, resourceService.getString("00035", "Search"));
		addCommand(searchButton);
		backButton = new BackCommand(this, resourceService.getString("00009", "Back"));
		addCommand(backButton);

		// set title
		setTitle(resourceService.getString("00073", "System Info"));
		setMenu(resourceService.getTransition());
	}

	/**
	 * Lists the info lines. Off the event queue the update is posted as a task.
	 */
	public final void showData(ListModel lines) {
		if (eventQueue.isIdle()) {
			contentList.setItemList(lines);
			contentList.addChangeListener(this);
			refreshInfoText();
		} else {
			eventQueue.post(new ShowResultTask(this, lines, this));
		}
	}

	/**
	 * Selection changes refresh the status line.
	 */
	public final void selectionChanged() {
		refreshInfoText();
	}

	/**
	 * Shows the selected line in the status line, or clears the line when there is none.
	 */
	final void refreshInfoText() {
		try {
			Object item = contentList.getSelectedItem();
			if (item instanceof String) {
				statusLabel.stop();
				statusLabel.setText((String) item);
				statusLabel.start(50L, true);
			} else {
				statusLabel.stop();
				statusLabel.setText("");
			}
		} catch (Exception ex) {
		}
	}
}
