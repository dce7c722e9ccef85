package unnamed;

final class ShowCursorRunnable implements Runnable {

	private final MapSettingsController controller;

	ShowCursorRunnable(MapSettingsController controller) {
		this.controller = controller;
	}
	
	/**
	 * Sound, language and country are saved before the showcursor and changelanguage events are
	 * raised, so listeners read the new settings. The map type is set last.
	 */
	public final void run() {
		// save the settings
		MapSettingsController.getPersistentService(controller).setSoundEnabled(MapSettingsController.isSoundEnabled(controller));
		MapSettingsController.getPersistentService(controller).setLanguage(MapSettingsController.getLanguage(controller));
		MapSettingsController.getPersistentService(controller).setDefaultCountry(MapSettingsController.getDefaultCountry(controller));
				
		// send the showcursor event
		MapSettingsController.getContext(controller).getRoot().raiseEvent("event://showcursor", "event://showcursor", null);
		// send the change language event
		MapSettingsController.getContextAlias(controller).getRoot().raiseEvent("event://changelanguage", "event://changelanguage", null);
		// set the map type
		MapSettingsController.getMapService(controller).setMapType(MapSettingsController.getMapType(controller));
	}
}
