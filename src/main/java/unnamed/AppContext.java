package unnamed;

import com.drameria.windows.practices.WorkItem;

/**
 * The root work item. It loads the settings and pushpins, applies the locale and theme, and
 * registers the services before any child work item is built, because the children read them in
 * their constructors. It also builds the main map screen, "MainScreenView".
 */
public final class AppContext extends WorkItem {

    public AppContext() {
        SettingsStore persistence = SettingsStore.getInstance();
        persistence.loadSettings();
        persistence.loadPushpins();

        // A language chosen in the settings takes effect here, at the next start.
        AppResources resources = AppResources.getInstance();
        resources.setLocale(persistence.getLanguage());
        resources.applyTheme();

        addService("IResourceService", resources);
        addService("IPersistentService", persistence);
        addService("IDigitalMapService", new DigitalMapService());

        MapScreenController controller = new MapScreenController(this);
        addChild("MainScreenView", new MapScreen(this, controller));
    }

    /**
     * Runs once, when the application controller first activates the root: the main screen is
     * shown before the map service starts a second later.
     */
    protected void onActivate() {
        getSharedState("MainScreenView").show();
        new Thread(new DelayedStart(this)).start();
    }
}
