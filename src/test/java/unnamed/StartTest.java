/*
 * Checks start-up, the main menu, zoom and pan, the GPS screen and Exit on a single program
 * instance started in the @BeforeClass method. Methods run in name order, a_ to d_, because each
 * one relies on the screen the previous test left, and d_ ends the program. start copies
 * everything printed to System.out into a buffer, so a_ can wait for the message the map service
 * prints when it has no licence. service and root reach the map service through the shared main
 * screen's root work item.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

import com.drameria.windows.practices.WorkItem;
import com.jalrerio.guidestreet.Program;

/**
 * Jobs 1, 3 (at the map service: no licence, so no map view), 14 and 15: start-up, the main
 * screen's menu, pan and zoom, the GPS screen and Exit. One program for the class; Exit runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
    /**
     * Shared between the program's printing threads and the test, so both writes and reads lock on
     * it.
     */
    static final ByteArrayOutputStream captured = new ByteArrayOutputStream();

    @BeforeClass
    public static void start() {
        final PrintStream console = System.out;
        // Wraps the real console: each written block is copied into the buffer and still reaches
        // the console.
        System.setOut(new PrintStream(console) {
            public void write(byte[] b, int off, int len) {
                synchronized (captured) {
                    captured.write(b, off, len);
                }
                super.write(b, off, len);
            }
        });
        Phone.start();
    }

    static String printed() {
        synchronized (captured) {
            return captured.toString();
        }
    }

    static DigitalMapService service() {
        return (DigitalMapService) root().getService("IDigitalMapService");
    }

    static WorkItem root() {
        return WorkItem.getSharedState("MainScreenView").getWorkItem().getRoot();
    }

    /** Opens the main screen's menu with the left soft key, steps down to the item and fires it. */
    static void menu(int item) {
        Phone.key(Form.KEY_LEFT_SOFT);
        // Layer 0 of the navigation canvas is the menu. DOWN is pressed until the wanted index is
        // selected, so item must be a valid index.
        MenuScreen menu = (MenuScreen) ((NavigationCanvas) Phone.current()).getLayer(0);
        while (menu.getSelectedIndex() != item) {
            Phone.game(Canvas.DOWN);
        }
        Phone.game(Canvas.FIRE);
    }

    @Test
    public void a_startShowsTheMainScreenWithItsMenuAndStartsTheMapService() {
        assertTrue(Phone.current() instanceof MapScreen);
        Phone.key(Form.KEY_LEFT_SOFT);
        MenuScreen menu = (MenuScreen) ((NavigationCanvas) Phone.current()).getLayer(0);
        // Ten items: Zoom In first and Exit at index 9, which d_ reaches with menu(9).
        assertEquals(10, menu.getItemCount());
        assertEquals("Zoom In", ((MenuItem) menu.getItems().getItem(0)).name);
        assertEquals("Exit", ((MenuItem) menu.getItems().getItem(9)).name);
        // A second left soft key closes the menu again.
        Phone.key(Form.KEY_LEFT_SOFT);
        assertTrue(Phone.current() instanceof MapScreen);
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return printed().indexOf("No DigitalMap licence found!") >= 0;
            }
        });
        // Without a licence there is no map view, and the service keeps the default centre and map
        // type 15.
        assertNull(DigitalMapService.getMapView(service()));
        assertEquals(MapConstants.DEFAULT_CENTER, service().getCenter());
        assertEquals(15, service().getMapType());
    }

    @Test
    public void b_menuZoomAndArrowKeysReachTheMapService() {
        DigitalMapService map = service();
        // Starting from zoom 5: item 0 raises it to 6, item 1 twice lowers it to 4, and item 2
        // brings it to 1.
        map.setZoom(5);
        menu(0);
        assertEquals(6, map.getZoom());
        menu(1);
        menu(1);
        assertEquals(4, map.getZoom());
        menu(2);
        assertEquals(1, map.getZoom());
        assertTrue(Phone.current() instanceof MapScreen);
        LatLng before = new LatLng(map.getCenter());
        // LEFT lowers x and leaves y unchanged; DOWN then lowers y.
        Phone.game(Canvas.LEFT);
        assertTrue(map.getCenter().x < before.x);
        assertEquals(before.y, map.getCenter().y, 1e-9);
        Phone.game(Canvas.DOWN);
        assertTrue(map.getCenter().y < before.y);
    }

    @Test
    public void c_gpsScreenSearchesAndGoesBack() {
        GpsSearchScreen gps = (GpsSearchScreen) WorkItem.getSharedState("GPSDeviceView");
        gps.show();
        Phone.settle();
        assertSame(gps, Phone.current());
        Label status = (Label) gps.getContentPanel().getChild(0);
        // Child 0 of the content panel is the status label; child 2 is a panel whose first child
        // is the search control, tapped 2 px inside its corner.
        LayoutChild search = ((BorderPanel) gps.getContentPanel().getChild(2)).getChild(0);
        Phone.tap(search.getAbsoluteX() + 2, search.getAbsoluteY() + 2);
        assertEquals("Seaching ...", status.getText());
        assertTrue(status.isRunning());
        Phone.key(Form.KEY_LEFT_SOFT); // Select: nothing
        assertSame(gps, Phone.current());
        Phone.key(Form.KEY_RIGHT_SOFT); // Back
        assertTrue(Phone.current() instanceof MapScreen);
    }

    static boolean stored(String name) {
        try {
            // Opening without create throws RecordStoreException when the store is absent; the
            // store is closed again at once.
            RecordStore.openRecordStore(name, false).closeRecordStore();
            return true;
        } catch (RecordStoreException e) {
            return false;
        }
    }

    @Test
    public void d_exitCancelledKeepsRunningConfirmedSavesAndEnds() {
        DigitalMapService map = service();
        SettingsStore settings = SettingsStore.getInstance();
        // Values unlike the defaults, so finding them after a restart proves they were saved.
        map.setCenterAndZoom(new LatLng(31.2, 121.5), 7);
        map.setMapType(13);
        Pushpin pin = new Pushpin(new LatLng(31.0, 121.0), 2, "Home");
        settings.addPushpin(pin);

        menu(9);
        assertTrue(Phone.current() instanceof Dialog);
        Phone.key(Form.KEY_RIGHT_SOFT); // Cancel
        assertTrue(Phone.current() instanceof MapScreen);
        // Cancel leaves both record stores unwritten.
        assertFalse(stored("Guidebee_ConfigurationData") || stored("Guidebee_PushpinData"));
        Object program = MIDletBridge.getCurrentMIDlet();
        assertTrue(program instanceof Program);

        menu(9);
        Phone.key(Form.KEY_LEFT_SOFT); // OK
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                // The current MIDlet changing from the one recorded before OK shows that the
                // program has ended.
                return MIDletBridge.getCurrentMIDlet() != program;
            }
        });
        assertTrue(stored("Guidebee_ConfigurationData") && stored("Guidebee_PushpinData"));

        // A new start reads what Exit wrote, not what SettingsStore still holds.
        settings.setCenter(new LatLng(0, 0));
        // Changes the in-memory settings so that restored values can only come from the stores.
        settings.setZoomLevel(0);
        settings.setMapType(0);
        settings.removePushpin(pin);
        // (Its screen repaints with no MIDlet left: the UI thread prints an NPE from Display.)
        DigitalMapService restored = (DigitalMapService) new AppContext().getService("IDigitalMapService");
        // Building a new AppContext reads the stores written by Exit: centre 31.2,121.5, zoom 7
        // and type 13.
        assertEquals(new LatLng(31.2, 121.5), restored.getCenter());
        assertEquals(7, restored.getZoom());
        assertEquals(13, restored.getMapType());
        Pushpin[] pins = settings.getPushpins();
        // The pin removed above is back, so the new context reloaded the pushpin store into the
        // same SettingsStore.
        assertEquals(1, pins.length);
        assertEquals("Home", pins[0].getName());
        assertEquals(2, pins[0].getType());
        assertEquals(new LatLng(31.0, 121.0), pins[0].getLocation());
    }
}
