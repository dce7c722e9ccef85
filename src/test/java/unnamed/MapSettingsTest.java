package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drameria.windows.practices.WorkItem;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

/**
 * Job 12: map type, default country, language and sound chosen in MapSettingsView; OK applies
 * them with the language notice, Cancel leaves them.
 */
public class MapSettingsTest {
    private static final int LEFT_SOFT = -6;

    /** Opens "Settings", the eighth entry of the main menu, whose selection is kept between uses. */
    private static void openSettings(boolean first) {
        Phone.key(LEFT_SOFT);
        for (int i = 0; first && i < 7; i++) {
            Phone.game(Canvas.DOWN);
        }
        Phone.game(Canvas.FIRE);
        assertTrue(Phone.current() instanceof MapOptionsScreen);
    }

    /** Presses the game key n times; right and left move the focus. */
    private static void press(int gameAction, int n) {
        for (int i = 0; i < n; i++) {
            Phone.game(gameAction);
        }
    }

    /** Fire opens the focused choice's list; moves its selection by the key and closes it with fire. */
    private static void choose(int gameAction) {
        Phone.game(Canvas.FIRE);
        Phone.game(gameAction);
        Phone.game(Canvas.FIRE);
    }

    @Test
    public void okAppliesTheSettingsAndCancelLeavesThem() {
        Phone.start();
        final SettingsStore store = SettingsStore.getInstance();
        final DigitalMapService map = (DigitalMapService) WorkItem.getSharedState("MainScreenView")
                .getWorkItem().getService("IDigitalMapService");
        assertEquals(15, map.getMapType());
        openSettings(true);
        // Focus on the map type (15, the fourth): Hybrid, then United States, then the other language.
        choose(Canvas.UP);
        press(Canvas.RIGHT, 1);
        choose(Canvas.DOWN);
        press(Canvas.RIGHT, 1);
        choose(Canvas.DOWN);
        press(Canvas.RIGHT, 1);
        press(Canvas.FIRE, 1); // sound off
        press(Canvas.RIGHT, 1);
        press(Canvas.FIRE, 1); // OK
        assertTrue(Phone.current() instanceof Dialog); // the language notice
        Phone.key(LEFT_SOFT);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return map.getMapType() == 14;
            }
        });
        assertTrue(Phone.current() instanceof MapScreen);
        assertEquals("other", store.getLanguage());
        assertEquals(1, store.getDefaultCountry());
        assertFalse(store.isSoundEnabled());

        // Changes left by Cancel are gone when the screen is opened again: OK then changes nothing
        // and, the language being the same, shows no notice.
        openSettings(false);
        press(Canvas.LEFT, 4); // from OK back to the map type
        choose(Canvas.UP);
        press(Canvas.RIGHT, 1);
        choose(Canvas.DOWN);
        press(Canvas.RIGHT, 1);
        choose(Canvas.UP);
        press(Canvas.RIGHT, 1);
        press(Canvas.FIRE, 1);
        press(Canvas.RIGHT, 2);
        press(Canvas.FIRE, 1); // Cancel
        assertTrue(Phone.current() instanceof MapScreen);
        openSettings(false);
        press(Canvas.LEFT, 1);
        press(Canvas.FIRE, 1); // OK
        assertTrue(Phone.current() instanceof MapScreen);
        Phone.sleep(300);
        assertEquals(14, map.getMapType());
        assertEquals("other", store.getLanguage());
        assertEquals(1, store.getDefaultCountry());
        assertFalse(store.isSoundEnabled());
    }
}
