/*
 * Builds the address search screen and lets other code fill it with results and progress. The
 * screen has an address field, a country choice, a cancel button, a result list and a scrolling
 * status line, plus select and search commands. Cancel and result-list events reach onEvent.
 * Cancel goes to the controller, and a list event copies the selected text to the status line.
 * When the event queue is busy, result lists and progress text are posted as tasks instead of
 * applied at once. The static accessors give those tasks the panel's private widgets, controller
 * and status refresh.
 */
package unnamed;

import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

/**
 * The AddressSearchPanel is used to:
 * <pre>
 *    - set the AddressSearch options
 *    - issue an address search command
 *    - show the result of address search
 * </pre>
 */
public final class AddressSearchPanel extends WorkItemController 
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
	 * Country filter choice
	 */
	private ComboBoxWidget countryChoice = null;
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
	private RouteAddressController controller = null;
	/**
	 * String resources
	 */
	private AppResources resourceService = null;
	/**
	 * Persistent settings
	 */
	private SettingsStore persistentService = null;
	
	/**
	 * The controller and both services are stored before init() runs, because init reads
	 * resourceService and persistentService at once and would fail on null fields.
	 */
	public AddressSearchPanel(WorkItem item, RouteAddressController controller) {
		super(item, controller);
		this.controller = controller;
		this.resourceService = (AppResources) item.getService("IResourceService");
		this.persistentService = (SettingsStore) item.getService("IPersistentService");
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
		
		// create the UI
		    // instantiate controls
		    northPanel = new BorderPanel(new BoxLayout(2));
		    
		    inputPanel = new BorderPanel(new BorderLayoutManager());
		    addressLabel = new Label(resourceService.getString("00029", "Please input address"));
		    addressField = new WrappedTextArea();
		    addressField.setMaxRows(1);
		    addressField.getStyle().setColors(resourceService.getColors(), false);
		    cancelButton = new ButtonWidget(resourceService.getString("00018", "Cancel"));
		    
			// The order of these entries fixes the indexes that getSearchQuery switches on and
			// that the stored default country selects.
			String [] countries = new String [] {
					resourceService.getString("00030", "China"),
					resourceService.getString("00031", "United States"),
					resourceService.getString("00032", "Australia"),
					resourceService.getString("00033", "Any")
			};
			countryChoice = new ComboBoxWidget(countries);
		    
		    resultPanel = new BorderPanel(new BorderLayoutManager());
		    resultList = new ScreenBase();
		    statusLabel = new Label(" ");
	    // end of instantiation
	    	
	    // lay out controls
	    	//layout the inputs
	    	inputPanel.addChild("Center", addressLabel);
	    	inputPanel.addChild("East", cancelButton);
	
	    	northPanel.addChild(inputPanel);
		northPanel.addChild(addressField);
		northPanel.addChild(countryChoice);

		resultPanel.addChild("Center", resultList);
	    	resultList.getStyle().setColors(resourceService.getSharedColors(), false);

	    	statusLabel.getStyle().setColors(resourceService.getColors(), false);
	    	statusLabel.setScrollable(true);
	    // end layout
		
	    // attach to parent
	    addChild("North", northPanel);
	    addChild("Center", resultPanel);
	    addChild("South", statusLabel);
	    //create the actions
	    selectButton = new AddressSelectAction(this, resourceService.getString("00043", "Select"));
		addCommand(selectButton);
		setDefaultAction(selectButton);
		searchButton = new AddressSearchAction(this, resourceService.getString("00035", "Search"));
		addCommand(searchButton);
		
		// add listeners
		cancelButton.addListener(this);
		// List events go to onEvent, which refreshes the status line from the new selection.
		resultList.addListener(this);
		
		// The stored index should lie in 0..3, the range of the four country entries.
		int idx = persistentService.getDefaultCountry();
		countryChoice.setSelectedIndex(idx);
	    
	    // set title
	    setTitle(resourceService.getString("00028", "Find Address"));
	    setMenu(resourceService.getTransition());
	}
	
	/**
	 * Update UI states
	 */
	private void updateView() {
		// A selected String is shown in the status label and its scrolling restarted. Any other
		// selection, including none, clears the label. Any exception from the list or label is
		// swallowed.
		try {
			Object item = resultList.getSelectedItem();
			if (item instanceof String) {
				statusLabel.stop();
				statusLabel.setText((String)item);
				statusLabel.start(50L, true);
			} else {
				statusLabel.stop();
				statusLabel.setText("");
			}
		} catch (Exception ex) {
		}
	}
	
    /**
     * Only the cancel button and the result list are matched; events from any other source do
     * nothing.
     */
    public final void onEvent (ObjectHolder evt) {
		// dispatch the UI changes
    	if (evt.getValue() == cancelButton) {
			controller.handleAction(0);
    	} else {
    		if (evt.getValue() == resultList) {
    			updateView();
    		}
    	}
    }
    
    /**
     * Called by listener to refresh results
     */
    public final void stateChanged (ListModel items) {
    	// When the queue is idle the list is applied directly and the change listener is
    	// registered again. Otherwise an AddressListUpdateTask carries the panel and items to
    	// apply later.
    	if (eventQueue.isIdle()) {
	    	resultList.setItemList(items);
	    	resultList.addChangeListener(this);
			updateView();
    	} else {
    		eventQueue.post(new AddressListUpdateTask(this, items, this));
    	}
    }
    
    /**
     * Return the search query
     */
    public final String getSearchQuery() {
    	// Null or empty text is returned unchanged. Otherwise the country name is appended with no
    	// separator and the UTF-8 bytes are URL-encoded. For example, "Sydney" with index 2
    	// becomes "SydneyAustralia" before encoding.
    	String addr = addressField.getText();
    	if (addr != null && addr.length() > 0) {
    		try {
    			String countryName = "";
    			switch (countryChoice.getSelectedIndex()) {
    				case 0:
    				case 3:
    					countryName = "";
    					break;
    				case 1: // us
    					countryName = "USA";
    					break;
    				case 2: // au
    					countryName = "Australia";
    					break;
    			}
    			addr += countryName;
    			addr = WebText.urlEncode(addr.getBytes("utf-8"));
    		} catch (Exception ex) {
    			// If encoding fails, the text is returned unencoded but with the country name
    			// already appended.
    			ex.printStackTrace();
    		}
    	}
    	return addr;
    }
     
    /**
     * Return the selected index
     */
    public final int getResultIndex() {
	    	return resultList.getSelectedIndex();
    }
 
    /**
	 * Sets address for displaying in UI
     */
    public final void setAddress(String address) {
    	// A null address leaves the field as it is. Otherwise the field is filled and action 2 is
    	// passed to the controller.
    	if (address != null) {
			addressField.setText(address);
			controller.handleAction(2);
    	}
    }
    
    /**
     * Refresh the status line
     */
    public final void selectionChanged() {
		updateView();
    }
    
    /**
     * Show progress of searching
     */
    public final void showProgress(int value) {
    	// For example, a value of 40 gives the resource string followed by "40%". Scrolling is
    	// stopped before the text is set directly; a busy queue gets a ShowMessageTask instead.
    	String status = resourceService.getString("00056", "Seaching ...") + value + "%";
    	if (eventQueue.isIdle()) {
    		statusLabel.stop();
    		statusLabel.setText(status);
    	} else {
    		eventQueue.post(new ShowMessageTask(this, status));
    	}
    }

    /**
     * These package-level accessors let the posted task classes reach private state and the status
     * refresh.
     */
    static Label getStatusLabel(AddressSearchPanel panel) {
    	return panel.statusLabel;
    }

    static RouteAddressController getController(AddressSearchPanel panel) {
    	return panel.controller;
    }

    static ScreenBase getResultList(AddressSearchPanel panel) {
    	return panel.resultList;
    }

    static void updateStatus(AddressSearchPanel panel) {
    	panel.updateView();
    }
}
