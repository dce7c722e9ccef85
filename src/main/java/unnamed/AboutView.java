package unnamed;

import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

/**
 * The AboutView shows the application name and leads to the system info view
 */
public final class AboutView extends WorkItemController implements ActionListener {

	/**
	 * Buttons panel
	 */
	private BorderPanel buttonsPanel = null;
	/**
	 * Application name
	 */
	private Label nameLabel = null;
	/**
	 * System info button
	 */
	private ButtonWidget infoButton = null;
	/**
	 * Back button
	 */
	private ButtonWidget backButton = null;

	/**
	 * Controller
	 */
	private AboutController controller = null;
	/**
	 * String resources
	 */
	private AppResources resourceService = null;

	public AboutView(WorkItem item, AboutController controller) {
		super(item, controller);
		this.controller = controller;
		this.resourceService = (AppResources) item.getService("IResourceService");
	}

	/**
	 * Init user interface
	 */
	final void init() {
		// set layout
		setLayout(new BorderLayoutManager());
		setPaintingEnabled(false);

		nameLabel = new Label(resourceService.getString("00001", "Pocket Streets China"));

		buttonsPanel = new BorderPanel(new BoxLayout(1));
		infoButton = new ButtonWidget(resourceService.getString("00073", "System Info"));
		backButton = new ButtonWidget(resourceService.getString("00009", "Back"));
		buttonsPanel.addChild(infoButton);
		buttonsPanel.addChild(backButton);

		addChild("Center", nameLabel);
		addChild("South", buttonsPanel);

		infoButton.addListener(this);
		backButton.addListener(this);

		// set title
		setTitle(resourceService.getString("00011", "About"));
		setMenu(resourceService.getTransition());
	}

	/**
	 * The info button sends command 1, the back button command 0.
	 */
	public final void onEvent(ObjectHolder evt) {
		if (evt.getValue() == infoButton) {
			controller.handleCommand(1);
		} else if (evt.getValue() == backButton) {
			controller.handleCommand(0);
		}
	}
}
