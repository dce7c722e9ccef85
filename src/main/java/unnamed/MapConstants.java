package unnamed;

import com.drameria.windows.practices.Service;

/**
 * Constants of the map settings, which SettingsStore (the "IPersistentService") implements.
 */
public interface MapConstants extends Service {
    /**
     * Where the map opens when no centre has been saved: latitude 39.9, longitude 116.4.
     */
    LatLng DEFAULT_CENTER = new LatLng(39.9, 116.4);
}
