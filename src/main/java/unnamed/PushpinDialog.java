package unnamed;

import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

/**
 * The PushpinDialog is used to set the name and the symbol of a new pushpin
 */
public final class PushpinDialog extends WorkItemController implements ActionListener {

    /**
     * North panel
     */
    private BorderPanel northPanel = null;
    /**
     * Symbol row
     */
    private BorderPanel symbolPanel = null;
    /**
     * Name label
     */
    private Label nameLabel = null;
    /**
     * Name field
     */
    private WrappedTextArea nameField = null;
    /**
     * Shows the chosen symbol
     */
    private Label symbolLabel = null;
    /**
     * Opens the symbol grid
     */
    private ButtonWidget symbolButton = null;
    /**
     * OK action
     */
    private NamedItem okButton = null;
    /**
     * Cancel action
     */
    private NamedItem cancelButton = null;

    /**
     * The pushpin being edited
     */
    private Pushpin pushpin = null;
    /**
     * The chosen symbol index
     */
    private int type = 0;

    /**
     * Controller
     */
    private PushpinPropertyController controller;
    /**
     * String resources
     */
    private AppResources resourceService;

    /**
     * The resource service is stored before init() runs, because init() uses it for the icon and
     * labels.
     */
    public PushpinDialog(WorkItem item, PushpinPropertyController controller) {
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

        // instantiate controls
        northPanel = new BorderPanel(new BoxLayout(2));
        nameLabel = new Label(resourceService.getString("00047", "Name"));
        nameField = new WrappedTextArea();
        nameField.setMaxRows(1);
        nameField.getStyle().setColors(resourceService.getColors(), false);

        symbolPanel = new BorderPanel(new BorderLayoutManager());
        symbolLabel = new Label(resourceService.getSymbolIcon(0));
        symbolButton = new ButtonWidget(resourceService.getString("00055", "Select symbol"));

        // lay out controls
        symbolPanel.addChild("West", symbolLabel);
        symbolPanel.addChild("Center", symbolButton);

        northPanel.addChild(nameLabel);
        northPanel.addChild(nameField);
        northPanel.addChild(symbolPanel);

        addChild("North", northPanel);

        // create the okButton action
        okButton = new ChangeModeAction(this, resourceService.getString("00017", "OK"));
        addCommand(okButton);

        // create the cancelButton action
        cancelButton = new ResetModeAction(this, resourceService.getString("00018", "Cancel"));
        addCommand(cancelButton);

        symbolButton.addListener(this);

        // set title
        setTitle(resourceService.getString("00048", "Pushpin"));
        setMenu(resourceService.getTransition());
    }

    /**
     * The symbol button sets the controller to mode 2, which shows the symbol grid.
     */
    public final void onEvent(ObjectHolder evt) {
        if (evt.getValue() == symbolButton) {
            controller.setMode(2);
        }
    }

    /**
     * Shows the name and symbol of the given pushpin for editing
     */
    public final void setPushpin(Pushpin pushpin) {
        this.pushpin = pushpin;
        nameField.setText(pushpin.getName());
        setSymbol(pushpin.getType());
    }

    /**
     * Shows the symbol with the given index
     */
    public final void setSymbol(int type) {
        this.type = type;
        symbolLabel.setModel(resourceService.getSymbolIcon(type));
    }

    /**
     * Returns a pushpin at the edited position with the typed name and the chosen symbol
     */
    public final Pushpin getPushpin() {
        return new Pushpin(pushpin.getLocation(), type, nameField.getText());
    }

    /**
     * This package-level accessor lets the action classes reach the controller.
     */
    static PushpinPropertyController getController(PushpinDialog dialog) {
        return dialog.controller;
    }
}
