package unnamed;

import com.drameria.windows.practices.WorkItem;
import com.drameria.windows.practices.WorkItemController;

/**
 * The MapOptionsScreen is used to choose the map type, the default country, the language and the
 * sound
 */
public final class MapOptionsScreen extends WorkItemController implements ActionListener {

	/**
	 * North panel
	 */
	private BorderPanel northPanel = null;
	/**
	 * Buttons panel
	 */
	private BorderPanel buttonsPanel = null;
	/**
	 * Map type choice, ids 0 to 3
	 */
	private ComboBoxWidget mapTypeChoice = null;
	/**
	 * Default country choice, ids 9 to 12
	 */
	private ComboBoxWidget countryChoice = null;
	/**
	 * Language choice, ids 5 and 6
	 */
	private ComboBoxWidget languageChoice = null;
	/**
	 * Sound on or off
	 */
	private SelectableCheckBox soundCheck = null;
	/**
	 * OK button
	 */
	private ButtonWidget okButton = null;
	/**
	 * Cancel button
	 */
	private ButtonWidget cancelButton = null;

	/**
	 * Controller
	 */
	private MapSettingsController controller = null;
	/**
	 * String resources
	 */
	private AppResources resourceService = null;

	public MapOptionsScreen(WorkItem item, MapSettingsController controller) {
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

		// instantiate controls
		northPanel = new BorderPanel(new BoxLayout(2));

		// The order of each list is significant: the index plus the first id of the list is the
		// id passed to applySetting.
		mapTypeChoice = new ComboBoxWidget(new String[] {
				resourceService.getString("00057", "Road"),
				resourceService.getString("00058", "Aerial"),
				resourceService.getString("00059", "Hybrid"),
				resourceService.getString("00030", "China")
		});
		countryChoice = new ComboBoxWidget(new String[] {
				resourceService.getString("00030", "China"),
				resourceService.getString("00031", "United States"),
				resourceService.getString("00032", "Australia"),
				resourceService.getString("00033", "Any")
		});
		languageChoice = new ComboBoxWidget(new String[] {
				resourceService.getString("00061", "English"),
				resourceService.getString("00062", "Chinese")
		});
		soundCheck = new SelectableCheckBox(resourceService.getString("00071", "Sound"));

		buttonsPanel = new BorderPanel(new BoxLayout(1));
		okButton = new ButtonWidget(resourceService.getString("00017", "OK"));
		cancelButton = new ButtonWidget(resourceService.getString("00018", "Cancel"));

		// lay out controls
		northPanel.addChild(new Label(resourceService.getString("00050", "Map type")));
		northPanel.addChild(mapTypeChoice);
		northPanel.addChild(new Label(resourceService.getString("00051", "Default country")));
		northPanel.addChild(countryChoice);
		northPanel.addChild(new Label(resourceService.getString("00060", "Language")));
		northPanel.addChild(languageChoice);
		northPanel.addChild(soundCheck);

		buttonsPanel.addChild(okButton);
		buttonsPanel.addChild(cancelButton);

		addChild("North", northPanel);
		addChild("South", buttonsPanel);

		// add listeners
		okButton.addListener(this);
		cancelButton.addListener(this);

		loadValues();

		// set title
		setTitle(resourceService.getString("00010", "Settings"));
		setMenu(resourceService.getTransition());
	}

	/**
	 * Shows the controller's current values
	 */
	private void loadValues() {
		mapTypeChoice.setSelectedIndex(MapSettingsController.getMapType(controller) - 12);
		countryChoice.setSelectedIndex(MapSettingsController.getDefaultCountry(controller));
		languageChoice.setSelectedIndex(MapSettingsController.getLanguage(controller).equals("other") ? 1 : 0);
		soundCheck.setChecked(MapSettingsController.isSoundEnabled(controller));
	}

	/**
	 * OK hands the chosen values to the controller and confirms them with id 7. Cancel puts the
	 * controller's values back on the screen and leaves with id 8.
	 */
	public final void onEvent(ObjectHolder evt) {
		if (evt.getValue() == okButton) {
			controller.applySetting(mapTypeChoice.getSelectedIndex());
			controller.applySetting(9 + countryChoice.getSelectedIndex());
			controller.applySetting(5 + languageChoice.getSelectedIndex());
			controller.setSoundEnabled(4, soundCheck.isChecked());
			controller.applySetting(7);
		} else if (evt.getValue() == cancelButton) {
			loadValues();
			controller.applySetting(8);
		}
	}
}
