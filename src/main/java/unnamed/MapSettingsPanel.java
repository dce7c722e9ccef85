package unnamed;

import com.drameria.windows.practices.WorkItem;

/**
 * Coordinates the map settings panel.
 */
final public class MapSettingsPanel extends WorkItem {

	public MapSettingsPanel(WorkItem parent){
		this.parent = parent;

		MapSettingsController controller = new MapSettingsController(this);
		MapOptionsScreen view = new MapOptionsScreen(this, controller);
		// The view is registered under "MapSettingsView" after init has built its content.
		view.init();

		// add the view to the component
		this.addChild("MapSettingsView", view);


	}
}
