package unnamed;

import com.drameria.windows.practices.ValueProvider;
import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

/**
 * The RoutingView is used to:
 * <pre>
 *    - pick the start and end addresses of a route
 *    - request the directions between them
 *    - show or clear the route
 * </pre>
 */
public final class RoutingView extends WorkItemController implements ActionListener {
	/**
	 * North panel
	 */
	private BorderPanel northPanel = null;
	/**
	 * Start address row
	 */
	private BorderPanel startPanel = null;
	/**
	 * End address row
	 */
	private BorderPanel endPanel = null;
	/**
	 * Clear and back buttons
	 */
	private BorderPanel buttonsPanel = null;
	/**
	 * Start address field
	 */
	private WrappedTextArea startField = null;
	/**
	 * End address field
	 */
	private WrappedTextArea endField = null;
	/**
	 * Start address button
	 */
	private ButtonWidget startButton = null;
	/**
	 * End address button
	 */
	private ButtonWidget endButton = null;
	/**
	 * Clear route button
	 */
	private ButtonWidget clearButton = null;
	/**
	 * Back button
	 */
	private ButtonWidget backButton = null;
	/**
	 * Get direction action
	 */
	private NamedItem directionButton = null;
	/**
	 * Show route action
	 */
	private NamedItem routeButton = null;
	/**
	 * Status label
	 */
	private Label statusLabel = null;
	/**
	 * A new route may be requested
	 */
	private boolean requestEnabled = true;

	/**
	 * Event queue
	 */
	private Config eventQueue = null;
	/**
	 * Controller
	 */
	private RoutePlanController controller = null;
	/**
	 * String resources
	 */
	private AppResources resourceService = null;

	/**
	 * The resource service is stored before init() runs, because init() reads it while building
	 * the controls.
	 */
	public RoutingView(WorkItem item, RoutePlanController controller) {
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

		startPanel = new BorderPanel(new BorderLayoutManager());
		startField = new WrappedTextArea();
		startField.setMaxRows(1);
		startField.getStyle().setColors(resourceService.getColors(), false);
		startButton = new ButtonWidget(resourceService.getString("00037", "Start"));

		endPanel = new BorderPanel(new BorderLayoutManager());
		endField = new WrappedTextArea();
		endField.setMaxRows(1);
		endField.getStyle().setColors(resourceService.getColors(), false);
		endButton = new ButtonWidget(resourceService.getString("00038", "End"));

		buttonsPanel = new BorderPanel(new BoxLayout(1));
		clearButton = new ButtonWidget(resourceService.getString("00041", "Clear"));
		backButton = new ButtonWidget(resourceService.getString("00009", "Back"));

		statusLabel = new Label(" ");
		statusLabel.getStyle().setColors(resourceService.getColors(), false);
		statusLabel.setScrollable(true);

		// lay out controls
		startPanel.addChild("Center", startField);
		startPanel.addChild("East", startButton);
		endPanel.addChild("Center", endField);
		endPanel.addChild("East", endButton);
		buttonsPanel.addChild(clearButton);
		buttonsPanel.addChild(backButton);

		northPanel.addChild(startPanel);
		northPanel.addChild(endPanel);
		northPanel.addChild(buttonsPanel);

		// attach to parent
		addChild("North", northPanel);
		addChild("South", statusLabel);
		// create the actions
		directionButton = new DirectionCommand(this, resourceService.getString("00039", "Get Direction"));
		addCommand(directionButton);
		routeButton = new ModeCommand(this, resourceService.getString("00040", "Show Route"));
		addCommand(routeButton);

		// add listeners
		startButton.addListener(this);
		endButton.addListener(this);
		clearButton.addListener(this);
		backButton.addListener(this);

		// set title
		setTitle(resourceService.getString("00006", "Routing"));
		setMenu(resourceService.getTransition());
	}

	/**
	 * The start and end buttons send controller actions 1 and 2, clear sends 5 and back sends 0.
	 */
	public final void onEvent(ObjectHolder evt) {
		Object src = evt.getValue();
		if (src == startButton) {
			controller.handleAction(1);
		} else if (src == endButton) {
			controller.handleAction(2);
		} else if (src == clearButton) {
			controller.handleAction(5);
		} else if (src == backButton) {
			controller.handleAction(0);
		}
	}

	/**
	 * Return the start address
	 */
	public final String getStartAddress() {
		return startField.getText();
	}

	/**
	 * Return the end address
	 */
	public final String getEndAddress() {
		return endField.getText();
	}

	/**
	 * Shows a result or error message; a new route may be requested again.
	 */
	public final void setMessage(String message) {
		requestEnabled = true;
		showText(message);
	}

	/**
	 * Show progress of the route request
	 */
	public final void showProgress(int value) {
		showText(resourceService.getString("00056", "Seaching ...") + value + "%");
	}

	/**
	 * Empties both address fields and the status line.
	 */
	public final void clearRoute() {
		requestEnabled = true;
		startField.setText("");
		endField.setText("");
		showText(" ");
	}

	/**
	 * Fills the address fields from the picked addresses. Off the event queue the update is
	 * posted as a task.
	 */
	public final void refreshAddresses() {
		if (eventQueue.isIdle()) {
			updateAddresses();
		} else {
			eventQueue.post(new RefreshRunnable(this));
		}
	}

	/**
	 * Reads the "StartAddressStateName" and "EndAddressStateName" providers into the fields.
	 */
	private void updateAddresses() {
		ValueProvider start = getWorkItem().getProvider("StartAddressStateName");
		ValueProvider end = getWorkItem().getProvider("EndAddressStateName");
		if (start != null) {
			startField.setText(((MapItem) start.provide()).name);
		}
		if (end != null) {
			endField.setText(((MapItem) end.provide()).name);
		}
	}

	/**
	 * Writes the status line. Off the event queue the update is posted as a task.
	 */
	private void showText(String text) {
		if (eventQueue.isIdle()) {
			updateStatus(text);
		} else {
			eventQueue.post(new ShowTextRunnable(this, text));
		}
	}

	private void updateStatus(String text) {
		statusLabel.stop();
		statusLabel.setText(text);
		statusLabel.start(50L, true);
	}

	/**
	 * These package-level accessors let the actions and posted tasks reach private state.
	 */
	static boolean isRequestEnabled(RoutingView view) {
		return view.requestEnabled;
	}

	static void setRequestEnabled(RoutingView view, boolean enabled) {
		view.requestEnabled = enabled;
	}

	static Label getStatusLabel(RoutingView view) {
		return view.statusLabel;
	}

	static RoutePlanController getController(RoutingView view) {
		return view.controller;
	}

	static AddressSearchPanel getAddressPanel(RoutingView view) {
		return (AddressSearchPanel) WorkItem.getSharedState("GetAddressView");
	}

	static void refreshAddressSearch(RoutingView view) {
		view.updateAddresses();
	}

	static void showStatus(RoutingView view, String text) {
		view.updateStatus(text);
	}
}
