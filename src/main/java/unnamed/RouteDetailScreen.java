package unnamed;

import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

public final class RouteDetailScreen extends WorkItemController implements ChangeListener, ActionListener {

	/** * Parent context. */
	private RoutingController context = null;

	/** * Middle panel. */
	private BorderPanel centerPanel = null;

	/** * Route list. */
	private ScreenBase routeList = null;

	/** * Bottom panel. */
	private BorderPanel bottomPanel = null;

	/** * Label for route status. */
	private Label statusLabel = null;

	/** * Back button. */
	private ButtonWidget backButton = null;

	/** * Goto button. */
	private NamedItem gotoButton = null;

	/** * View Map button. */
	private NamedItem viewMapButton = null;

	/** * Refrence to resources service. */
	private AppResources resourceService = null;

	//-------------------------------------------------------------------------
	/**
	 * Constructor.  Pass context to parent classes as a handle to the
	 * underlying WorkItem.
	 */
	public RouteDetailScreen(final WorkItem workItem, final RoutingController context2) {
		super(workItem, context2);
		context = context2;

		// The service is looked up by name; another type registered under it throws
		// ClassCastException.
		resourceService = (AppResources) workItem.getService("IResourceService");

		setLayout(new BorderLayoutManager());
		setPaintingEnabled(false);

		centerPanel = new BorderPanel(new BorderLayoutManager());
		routeList = new ScreenBase();
		centerPanel.insertChild("Center", routeList);
		addChild("Center", centerPanel);
		// The screen listens to both the list and the back button; onEvent tells them apart by
		// source.
		routeList.addListener(this);
		routeList.setCellFactory(new RouteCellFactory(this));

		bottomPanel = new BorderPanel(new BorderLayoutManager());
		// Resource keys come with English fallback text.
		backButton = new ButtonWidget(resourceService.getString("00009", "Back"));
		statusLabel = new Label("");
		statusLabel.getStyle().apply(resourceService.getColors(), false);
		statusLabel.setEnabled(true);

		bottomPanel.insertChild("East", backButton);
		bottomPanel.insertChild("Center", statusLabel);
		addChild("South", bottomPanel);

		backButton.addListener(this);

		gotoButton = new RouteSelectListener(this, resourceService.getString("00034", "Goto"));
		addCommand(gotoButton);
		viewMapButton = new ShowRoutesListener(this, resourceService.getString("00046", "View Map"));
		addCommand(viewMapButton);
		// Uses resourceService, so it must stay after the lookup above.
		setTitle(resourceService.getString("00045", "Route Detail"));
		setMenu(resourceService.getTransition());
	}

	//-------------------------------------------------------------------------
	/**
	 * This method updates the status label to indicate information about the
	 * currently selected RouteInfo item.
	 */
	private void updateStatus() {
		// Any exception is swallowed and the label keeps its previous text.
		try {
			Object currentItem;
			currentItem = routeList.getSelectedItem();
			if (currentItem instanceof RouteInfo) {
				// Scrolling is stopped before the text changes and restarted afterwards.
				statusLabel.stop();
				StringBuffer b = new StringBuffer();
				String statusText;
				statusText = ((RouteInfo) currentItem).description;
				statusText = b.append(statusText).append(" ").toString();
				b = new StringBuffer();
				// Distance is shown divided by 1000, e.g. 2500 gives "2.5km" after the
				// description.
				statusText = b.append(statusText).append(((RouteInfo) currentItem).distance / 1000.0).append("km").toString();
				statusLabel.setText(statusText);
				statusLabel.start(50, true);
			} else {
				statusLabel.stop();
				statusLabel.setText("  ");
			}
		} catch (Exception ex) {

		}
	}

	//-------------------------------------------------------------------------
	/**
	 * Updates the status when the event comes from the list, otherwise sends
	 * command 2 to the context.
	 */
	public final void onEvent(ObjectHolder state) {
		// Identity test: only events from the list update the status; anything else, such as the
		// back button, sends command 2.
		if (state.getValue() == routeList) {
			updateStatus();
		} else {
			context.handleCommand(2);
		}
	}

	//-------------------------------------------------------------------------
	/**
	 * Lays out the screen and refreshes it.
	 */
	public final void buildVerticalOrder() {
		show();
		repaint();
	}

	//-------------------------------------------------------------------------
	/**
	 * Loads the items of the first entry from the "MapDirection" provider
	 * into the list.
	 */
	public final void buildHorizontalOrder() {
		DataHolder view;
		ResourceConfig state;
		view = (DataHolder) getWorkItem().getRoot().getProvider("MapDirection");
		if (view != null) {
			state = (ResourceConfig) view.provide();
			if (state != null) {
				try {
					// Only the first entry is used; an empty entries array throws here, and the
					// catch prints the trace.
					ListModel route = new ListModel(state.entries[0].items);
					routeList.setItemList(route);
					routeList.addChangeListener(this);
					updateStatus();
					repaint();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	//-------------------------------------------------------------------------
	/** * Updates the status label. */
	public final void selectionChanged() {
		this.updateStatus();
	}

	//-------------------------------------------------------------------------
	/**
	 * Clear the current route list and remove the status display.
	 */
	public final void clearRoute() {
		ListModel container = new ListModel();
		routeList.setItemList(container);
		statusLabel.setText("   ");
	}

	//----------- Getters

	static ScreenBase getRouteList(final RouteDetailScreen x) {
		// Static accessors let helper classes in this package reach these private fields.
		return x.routeList;
	}

	static RoutingController getContext(final RouteDetailScreen x) {
		return x.context;
	}

	static AppResources getResourceService(final RouteDetailScreen x) {
		return x.resourceService;
	}
}
