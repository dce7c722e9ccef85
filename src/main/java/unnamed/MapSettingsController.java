/*
 * Holds the map, language, country and sound settings being edited on a settings screen. The
 * constructor looks up three services from the work item by key and copies the stored values, so
 * it needs a work item that provides all three. applySetting changes only the in-memory fields
 * until id 7, which starts a ShowCursorRunnable on a new thread with this controller and then
 * shows the shared main view. The static accessors expose the private fields to other classes in
 * the package.
 */
package unnamed;

import com.drameria.windows.practices.ControllerContext;
import com.drameria.windows.practices.WorkItem;

public final class MapSettingsController extends ControllerContext {
    private DigitalMapService mapService = null;

    private SettingsStore persistentService = null;
    private AppResources resourceService = null;
    /**
     * The constructor replaces these defaults; mapType is loaded from the store's zoom level
     * value.
     */
    private int mapType = 15;
    private String language;
    private int defaultCountry = 0;
    private boolean soundEnabled = true;

    public MapSettingsController(WorkItem workItem) {
        this.workItem = workItem;
        mapService = ((DigitalMapService) this.workItem.getService("IDigitalMapService"));

        persistentService = ((SettingsStore) this.workItem.getService("IPersistentService"));

        resourceService = ((AppResources) this.workItem.getService("IResourceService"));

        mapType = persistentService.getZoomLevel();
        language = persistentService.getLanguage();
        soundEnabled = persistentService.isSoundEnabled();
        defaultCountry = persistentService.getDefaultCountry();
    }

    /**
     * The id argument is ignored; only the flag changes, and nothing is written to the store here.
     */
    public final void setSoundEnabled(int id, boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    /**
     * Ids 0 to 3 select map types 12 to 15, ids 9 to 12 countries 0 to 3, and ids 5 and 6 set
     * the language; these only change fields. Id 7 confirms and id 8 leaves. Any other id does
     * nothing.
     */
    public final void applySetting(int id) {
        switch (id) {
            case 0:
                this.mapType = 12;
                break;
            case 1:
                this.mapType = 13;
                break;
            case 2:
                this.mapType = 14;
                break;
            case 3:
                this.mapType = 15;
                break;
            case 9:
                this.defaultCountry = 0;
                break;
            case 10:
                this.defaultCountry = 1;
                break;
            case 11:
                this.defaultCountry = 2;
                break;
            case 12:
                this.defaultCountry = 3;
                break;
            case 5:
                this.language = "en";
                break;
            case 6:
                this.language = "other";
                break;
            case 7:
                // The note appears only when the chosen language does not end with the stored one,
                // so reselecting the stored language confirms silently.
                if (!this.language.endsWith(persistentService.getLanguage())) {
                    AlertDialogs
                            .showMessage(
                                    this.resourceService.getString("00001",
                                            "Pocket Streets China"),
                                    this.resourceService
                                            .getString("00072",
                                                    "Language change will take effect next time"),
                                    this.resourceService.getString("00017", "OK"));
                }
                // The thread runs separately, so the main view is shown at once without waiting
                // for it.
                new Thread(new ShowCursorRunnable(this)).start();

                WorkItem.getSharedState("MainScreenView").show();

                break;

            case 8:

                // Leaving shows the main view without starting the thread that id 7 starts.
                WorkItem.getSharedState("MainScreenView").show();

                break;
        }
    }

    static boolean isSoundEnabled(MapSettingsController controller) {
        return controller.soundEnabled;
    }

    static SettingsStore getPersistentService(
            MapSettingsController controller) {
        return controller.persistentService;
    }

    static String getLanguage(MapSettingsController controller) {
        return controller.language;
    }

    static int getDefaultCountry(MapSettingsController controller) {
        return controller.defaultCountry;
    }

    static WorkItem getContext(MapSettingsController controller) {
        return controller.workItem;
    }

    /**
     * Returns the same work item as getContext.
     */
    static WorkItem getContextAlias(MapSettingsController controller) {
        return controller.workItem;
    }

    static int getMapType(MapSettingsController controller) {
        return controller.mapType;
    }

    static DigitalMapService getMapService(MapSettingsController controller) {
        return controller.mapService;
    }
}
