package unnamed;

import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

public final class RouteDetailScreen extends WorkItemController implements ChangeListener, ActionListener {

	/** * Parent context. */
	private RoutingController context = null;

	/** * Middle panel. */
	private BorderPanel centerPanel = null;

	/** * Map view. */
	private ScreenBase mapView = null;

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

		RouteDetailScreen self2 = this;
		self2.setLayout(new BorderLayoutManager());
		self2.setPaintingEnabled(false);

		self2.centerPanel = new BorderPanel(new BorderLayoutManager());
		self2.mapView = new ScreenBase();
		self2.centerPanel.insertChild("Center", self2.mapView);
		self2.addChild("Center", self2.centerPanel);
		// The screen listens to both the list and the back button; onEvent tells them apart by
		// source.
		self2.mapView.addListener(self2);
		self2.mapView.setCellFactory(new RouteCellFactory(self2));

		self2.bottomPanel = new BorderPanel(new BorderLayoutManager());
		// Resource keys come with English fallback text.
		self2.backButton = new ButtonWidget(self2.resourceService.getString("00009", "Back"));
		self2.statusLabel = new Label("");
		self2.statusLabel.getStyle().apply(self2.resourceService.getColors(), false);
		self2.statusLabel.setEnabled(true);

		self2.bottomPanel.insertChild("East", self2.backButton);
		self2.bottomPanel.insertChild("Center", self2.statusLabel);
		self2.addChild("South", self2.bottomPanel);

		self2.backButton.addListener(self2);

		self2.gotoButton = new RouteSelectListener(self2, self2.resourceService.getString("00034", "Goto"));
		self2.addCommand(self2.gotoButton);
		self2.viewMapButton = new ShowRoutesListener(self2, self2.resourceService.getString("00046", "View Map"));
		self2.addCommand(self2.viewMapButton);
		// Uses resourceService, so it must stay after the lookup above.
		self2.setTitle(resourceService.getString("00045", "Route Detail"));
		self2.setMenu(resourceService.getTransition());
	}

	//-------------------------------------------------------------------------
	/**
	 * This method updates the status label to indicate information about the
	 * currently selected RouteInfo item.
	 */
	private void updateStatus() {
		RouteDetailScreen self3 = this;
		// Any exception is swallowed and the label keeps its previous text.
		try {
			Object currentItem;
			currentItem = self3.mapView.getSelectedItem();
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
		RouteDetailScreen self5 = this;
		// Identity test: only events from the list update the status; anything else, such as the
		// back button, sends command 2.
		if (state.getValue() == self5.mapView) {
			self5.updateStatus();
		} else {
			context.handleCommand(2);
		}
	}

	//-------------------------------------------------------------------------
	/**
	 * Lays out the screen and refreshes it.
	 */
	public final void buildVerticalOrder() {
		RouteDetailScreen self6 = this;
		self6.show();
		self6.repaint();
	}

	//-------------------------------------------------------------------------
	/**
	 * Loads the items of the first entry from the "MapDirection" provider
	 * into the list.
	 */
	public final void buildHorizontalOrder() {
		RouteDetailScreen self8 = this;
		DataHolder view;
		ResourceConfig state;
		view = (DataHolder) self8.getWorkItem().getRoot().getProvider("MapDirection");
		if (view != null) {
			state = (ResourceConfig) view.provide();
			if (state != null) {
				try {
					// Only the first entry is used; an empty entries array throws here, and the
					// catch prints the trace.
					ListModel route = new ListModel(state.entries[0].items);
					self8.mapView.setItemList(route);
					self8.mapView.addChangeListener(self8);
					self8.updateStatus();
					self8.repaint();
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
		RouteDetailScreen self2 = this;
		ListModel container = new ListModel();
		self2.mapView.setItemList(container);
		self2.statusLabel.setText("   ");
	}

	//----------- Getters

	static ScreenBase getMapView(final RouteDetailScreen x) {
		// Static accessors let helper classes in this package reach these private fields.
		return x.mapView;
	}

	static RoutingController getContext(final RouteDetailScreen x) {
		return x.context;
	}

	static AppResources getResourceService(final RouteDetailScreen x) {
		return x.resourceService;
	}
}
