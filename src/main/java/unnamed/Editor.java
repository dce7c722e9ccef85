package unnamed;

import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

/**
 * The Editor is the find-address screen. It is used to:
 * <pre>
 *    - enter an address
 *    - issue an address search command
 *    - show the result of address search
 * </pre>
 */
public final class Editor extends WorkItemController
	implements ChangeListener, ActionListener {
	/**
	 * North panel
	 */
	private BorderPanel northPanel = null;
	/**
	 * Enter an address
	 */
	private BorderPanel inputPanel = null;
	/**
	 * Address label
	 */
	private Label addressLabel = null;
	/**
	 * Cancel action button
	 */
	private ButtonWidget cancelButton = null;
	/**
	 * Search field
	 */
	private WrappedTextArea addressField = null;
	/**
	 * Result panel
	 */
	private BorderPanel resultPanel = null;
	/**
	 * Result panel list
	 */
	private ScreenBase resultList = null;
	/**
	 * Select action
	 */
	private NamedItem selectButton = null;
	/**
	 * Search action
	 */
	private NamedItem searchButton = null;
	/**
	 * Searching status label
	 */
	private Label statusLabel = null;

	/**
	 * Event queue
	 */
	private Config eventQueue = null;
	/**
	 * Controller
	 */
	private AddressSearchController controller = null;
	/**
	 * String resources
	 */
	private AppResources resourceService = null;

	/**
	 * The resource service is stored before init() runs, because init() reads it while building
	 * the controls.
	 */
	public Editor(WorkItem item, AddressSearchController controller) {
		super(item, controller);
		this.controller = controller;
		this.resourceService = (AppResources) item.getService("IResourceService");
		this.eventQueue = Config.getInstance();
		init();
	}

	/**
	 * Init user interface
	 */
	private void init() {
		// set layout
		setLayout(new BorderLayoutManager());
		setPaintingEnabled(false);

		// instantiate controls
		northPanel = new BorderPanel(new BoxLayout(2));

		inputPanel = new BorderPanel(new BorderLayoutManager());
		addressLabel = new Label(resourceService.getString("00029", "Please input address"));
		addressField = new WrappedTextArea();
		addressField.setMaxRows(1);
		addressField.getStyle().setColors(resourceService.getColors(), false);
		cancelButton = new ButtonWidget(resourceService.getString("00018", "Cancel"));

		resultPanel = new BorderPanel(new BorderLayoutManager());
		resultList = new ScreenBase();
		statusLabel = new Label(" ");

		// lay out controls
		inputPanel.addChild("Center", addressLabel);
		inputPanel.addChild("East", cancelButton);

		northPanel.addChild(inputPanel);
		northPanel.addChild(addressField);

		resultPanel.addChild("Center", resultList);
		resultList.getStyle().setColors(resourceService.getColors(), false);

		statusLabel.getStyle().setColors(resourceService.getColors(), false);
		statusLabel.setScrollable(true);

		// attach to parent
		addChild("North", northPanel);
		addChild("Center", resultPanel);
		addChild("South", statusLabel);
		// create the actions
		selectButton = new IndentAction(this, resourceService.getString("00043", "Select"));
		addCommand(selectButton);
		setDefaultAction(selectButton);
		searchButton = new ListModeAction(this, resourceService.getString("00035", "Search"));
		addCommand(searchButton);

		// add listeners
		cancelButton.addListener(this);
		resultList.addListener(this);

		// set title
		setTitle(resourceService.getString("00028", "Find Address"));
		setMenu(resourceService.getTransition());
	}

	/**
	 * Shows the selected result in the status line, or clears the line when there is none.
	 */
	private void updateView() {
		try {
			Object item = resultList.getSelectedItem();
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

	/**
	 * A cancel press sends controller command 0. A result list event only refreshes the status
	 * line.
	 */
	public final void onEvent(ObjectHolder evt) {
		if (evt.getValue() == cancelButton) {
			controller.handleCommand(0);
		} else if (evt.getValue() == resultList) {
			updateView();
		}
	}

	/**
	 * Selection changes refresh the status line.
	 */
	public final void selectionChanged() {
		updateView();
	}

	/**
	 * Returns the typed address as URL-encoded UTF-8, ready for the geocoder query.
	 */
	public final String getText() {
		String addr = addressField.getText();
		if (addr != null && addr.length() > 0) {
			try {
				addr = WebText.urlEncode(addr.getBytes("utf-8"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return addr;
	}

	/**
	 * Return the selected index
	 */
	public final int getSelectedIndex() {
		return resultList.getSelectedIndex();
	}

	/**
	 * Shows the results. Off the event queue the update is posted as a task.
	 */
	public final void setItems(ListModel items) {
		if (eventQueue.isIdle()) {
			resultList.setItemList(items);
			resultList.addChangeListener(this);
			updateView();
		} else {
			eventQueue.post(new ModelUpdateTask(this, items, this));
		}
	}

	/**
	 * Show progress of searching
	 */
	public final void setProgress(int value) {
		String status = resourceService.getString("00056", "Seaching ...") + value + "%";
		if (eventQueue.isIdle()) {
			statusLabel.stop();
			statusLabel.setText(status);
		} else {
			eventQueue.post(new TextUpdateTask(this, status));
		}
	}

	/**
	 * These package-level accessors let the actions and posted tasks reach private state.
	 */
	static AddressSearchController getDialog(Editor editor) {
		return editor.controller;
	}

	static Label getTextArea(Editor editor) {
		return editor.statusLabel;
	}

	static ScreenBase getItems(Editor editor) {
		return editor.resultList;
	}

	static void updateView(Editor editor) {
		editor.updateView();
	}
}
