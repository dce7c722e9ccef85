/*
 * Builds a GPS search screen with a status line on top, a list panel in the centre, and a Search
 * button with a spacer below, plus Select and Back commands. Every visible string comes from the
 * resource service by key, with an English fallback. A search event puts a running "Seaching ..."
 * status on the top line and then hands action code 2 to the controller. Package code reaches that
 * controller through the static getController.
 */
package unnamed;

import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

public final class GpsSearchScreen
  extends WorkItemController
  implements ActionListener
{
  private GpsSearchController controller;
  private AppResources resourceService;
  private ScreenBase centerPanel;
  private BorderPanel bottomPanel;
  private ButtonWidget searchButton;
  private Label spacer;
  private Label statusLabel;
  private NamedItem selectCommand;
  private NamedItem backCommand;
  
  /**
   * Fields are cleared first and then filled in order. The resource service must be set before any
   * widget is made, because the cell factory, button text, commands and title all read from it.
   */
  public GpsSearchScreen(WorkItem workItem, GpsSearchController controller)
  {
    super(workItem, controller);
    this.controller = null;
    this.resourceService = null;
    

    this.centerPanel = null;
    this.bottomPanel = null;
    this.searchButton = null;
    this.spacer = null;
    this.statusLabel = null;
    this.selectCommand = null;
    this.backCommand = null;
    this.controller = controller;
    // The service is looked up by name and cast, so a service of another registered type would
    // fail here with a ClassCastException.
    this.resourceService = ((AppResources)workItem.getService("IResourceService"));
    workItem.getService("IPersistentService");
    
    setLayout(new BorderLayoutManager());
    this.statusLabel = new Label(" ");
    this.centerPanel = new ScreenBase();
    this.centerPanel.setCellFactory(this.resourceService.getCellFactory());
    addChild("North", this.statusLabel);
    addChild("Center", this.centerPanel);
    this.bottomPanel = new BorderPanel(new BoxLayout(1));
    this.searchButton = new ButtonWidget(this.resourceService.getString("00035", "Search"));
    // Registers this screen as the button's listener so that the button's events reach onEvent.
    this.searchButton.addListener(this);
    this.spacer = new Label(" ");
    this.bottomPanel.addChild(this.searchButton);
    this.bottomPanel.addChild(this.spacer);
    addChild("South", this.bottomPanel);
    

    this.selectCommand = new SelectCommand(this, this.resourceService.getString("00043", "Select"));
    addCommand(this.selectCommand);
    this.backCommand = new BackNavCommand(this, this.resourceService.getString("00009", "Back"));
    addCommand(this.backCommand);
    setTitle(this.resourceService.getString("00016", "Configure GPS"));
    setMenu(this.resourceService.getTransition());
  }
  
  /**
   * The status text is set before the label's shift starts with a 100 ms step, and the controller
   * gets action code 2 last.
   */
  public final void onEvent(ObjectHolder fam)
  {
    this.statusLabel.setText(this.resourceService.getString("00056", "Seaching ..."));
    this.statusLabel.start(100L, true);
    this.controller.handleAction(2);
  }

  /**
   * Static accessor that gives package code this screen's controller.
   */
  static GpsSearchController getController(GpsSearchScreen screen)
  {
    return screen.controller;
  }
}
