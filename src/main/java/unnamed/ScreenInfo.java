package unnamed;

/**
 * Size of the device screen in pixels, as the platform reports it to the map views.
 */
public interface ScreenInfo {
    int getWidth();
    int getHeight();
}
