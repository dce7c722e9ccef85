package unnamed;

import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

/**
 * The SymbolPickerDialog is used to select a symbol
 */
public final class SymbolPickerDialog extends WorkItemController implements ActionListener {

    /**
     * Spacer label
     */
    private Label leftSpacer = null;
    /**
     * Spacer label
     */
    private Label rightSpacer = null;
    /**
     * Spacer label
     */
    private Label topSpacer = null;
    /**
     * Center panel
     */
    private BorderPanel centerPanel = null;
    /**
     * Buttons panel
     */
    private BorderPanel buttonsPanel = null;
    /**
     * Symbol grid panel
     */
    private BorderPanel symbolGrid = null;
    /**
     * Symbol buttons
     */
    private ButtonWidget symbolButtons[] = null;
    /**
     * OK action
     */
    private NamedItem okButton = null;
    /**
     * Cancel action button
     */
    private NamedItem cancelButton = null;
    
    /**
     * Controller
     */
    private PushpinIconController controller;
    /**
     * String resources
     */
    private AppResources resourceService;
    
    /**
     * The resource service is stored before init() runs, because init() uses it for the icons and
     * labels.
     */
    public SymbolPickerDialog(WorkItem item, PushpinIconController controller) {
        super(item, controller);
        this.controller = controller;
		this.resourceService = (AppResources) item.getService("IResourceService");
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
        leftSpacer = new Label(" ");
        rightSpacer = new Label(" ");
        topSpacer = new Label(" ");

        centerPanel = new BorderPanel(new BorderLayoutManager());

        // The 4 by 11 grid holds exactly 44 cells, matching the 44 buttons below. The grid size,
        // the array size and both loop bounds must change together.
        symbolGrid = new BorderPanel(new GridLayout(4, 11));

        //lay out components
        addChild("North", leftSpacer);

        buttonsPanel = new BorderPanel(new BorderLayoutManager());
        
        centerPanel.addChild("East", rightSpacer);
        centerPanel.addChild("West", topSpacer);
        centerPanel.addChild("Center", buttonsPanel);

        buttonsPanel.addChild("North", symbolGrid);
        
        addChild("Center", centerPanel);
        
        // lay out the grid, one button per symbol
        symbolButtons = new ButtonWidget[44];
        for (int i = 0; i < 44; ++ i) {
        	// The icon index is also the symbol index that actionPerformed reports, so the order
        	// of the buttons must follow the icon order.
        	symbolButtons[i] = new ButtonWidget(resourceService.getSymbolIcon(i));
        	symbolButtons[i].addListener(this);
        	symbolButtons[i].setMode(4); 
        	symbolButtons[i].getStyle().setMargin(2, 2, 2, 2);
        	symbolButtons[i].getStyle().setPadding(2, 2, 2, 2);
        	symbolButtons[i].getStyle().setBorder(Border.create());
			symbolGrid.addChild(symbolButtons[i]);
        }

        
        // create the okButton action
        okButton = new FirstOptionAction(this, resourceService.getString("00017", "OK"));
        addCommand(okButton);

        // create the cancelButton action
        cancelButton = new SecondOptionAction(this,resourceService.getString("00018", "Cancel"));
		addCommand(cancelButton);


        // set title
        setTitle(resourceService.getString("00055", "Select symbol"));
        setMenu(resourceService.getTransition());
    }
    
    /**
     * Only symbol buttons are matched, and the controller receives the position of the pressed
     * button. Events from any other source are ignored. Each button is a distinct object, so at
     * most one index matches.
     */
    public final void onEvent (ObjectHolder evt) {
		// dispatch the UI changes
    	Object src = evt.getValue();
    	for (int i = 0; i < 44; ++ i) {
    		if (symbolButtons[i] == src) {
    			controller.setSelectedIndex(i);
    		}
    	}
    }

    /**
     * This package-level accessor lets the action classes reach the controller.
     */
    static PushpinIconController getController(SymbolPickerDialog dialog) {
    	return dialog.controller;
    }
}
