/*
 * Drives Find Address end to end on the emulated phone. A Loopback server answers geocode queries
 * by their q value. search puts text in the field and presses Search, which sets the editor's
 * dialog as the service's geocodeCallback; a ServiceClient then sends the query and the test waits
 * until the list model is replaced. The main test checks the request encoding and the listed
 * matches. It also checks that Select centres the map at zoom 15, that no match or a server error
 * lists one message row, and the progress text. The helpers find children depth-first, set focus
 * on the UI thread and tap at a child's centre.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drameria.windows.practices.WorkItem;
import java.lang.reflect.Field;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;
import org.junit.Test;

/**
 * Job 4: Find Address from the main menu, geocoded against a loopback server through ServiceClient
 * (the licensed view's client), the matches listed, Select centres the map, Cancel returns.
 */
public class FindAddressTest {
    /**
     * Coordinates are [longitude, latitude, altitude], so selecting the second placemark must give
     * x 116.397128 and y 39.916527.
     */
    static final String FOUND = "{\"name\":\"Main St\",\"Status\":{\"code\":200},\"Placemark\":["
            + "{\"address\":\"Main St, Springfield\",\"Point\":{\"coordinates\":[-89.65,39.78,0]}},"
            + "{\"address\":\"\u738B\u5E9C\u4E95\u5927\u8857, \u5317\u4EAC\",\"Point\":{\"coordinates\":[116.397128,39.916527,0]}}]}";
    /**
     * Status 602 with no Placemark array is one of the two cases that must list "Cannot find the
     * address.".
     */
    static final String NONE = "{\"name\":\"Nowhere\",\"Status\":{\"code\":602}}";

    /**
     * One client serves every search; search points its listener at the current callback before
     * each send.
     */
    final ServiceClient client = new ServiceClient();

    @Test
    public void findAddressListsMatchesAndSelectCentresTheMap() throws Exception {
        Phone.start();
        // Each answer is {status, content type, body}: q=Nowhere gets the 602 body, q=Broken gets
        // HTTP 500 in plain text, and any other query gets FOUND.
        Loopback server = new Loopback(new Loopback.Answer() {
            public Object[] answer(String uri) {
                if (uri.indexOf("q=Nowhere") >= 0) {
                    return new Object[] {new Integer(200), "text/javascript; charset=UTF-8", NONE};
                }
                if (uri.indexOf("q=Broken") >= 0) {
                    return new Object[] {new Integer(500), "text/plain", "down"};
                }
                return new Object[] {new Integer(200), "text/javascript; charset=UTF-8", FOUND};
            }
        });
        // The service comes from the main screen's work item, so the test reads and sets the same
        // centre and zoom that the map screen uses.
        DigitalMapService service = (DigitalMapService) WorkItem.getSharedState("MainScreenView")
                .getWorkItem().getService("IDigitalMapService");

        openFindAddress();
        Editor editor = (Editor) Phone.current();

        search(editor, service, "\u738B\u5E9C\u4E95, Beijing");
        // The address must be sent as UTF-8, percent-encoded the way WebText.urlEncode does it:
        // ',' as %2C and the space as '+'.
        assertTrue(((String) server.requests.lastElement()).indexOf("/maps/geo?q=%E7%8E%8B%E5%BA%9C%E4%BA%95%2C+Beijing&") > 0);
        ScreenBase list = (ScreenBase) find(editor, ScreenBase.class);
        assertEquals(2, list.getItemCount());
        assertEquals("Main St, Springfield", list.getItems().getItem(0));
        assertEquals("\u738B\u5E9C\u4E95\u5927\u8857, \u5317\u4EAC", list.getItems().getItem(1));

        // pick the second match (focus: Cancel, field, list, second row) and Select it
        for (int i = 0; i < 3; i++) {
            Phone.game(Canvas.DOWN);
        }
        assertEquals(1, list.getSelectedIndex());
        Phone.key(Form.KEY_LEFT_SOFT);
        assertTrue(Phone.current() instanceof MapScreen);
        // Select turns the chosen coordinates into the service centre, latitude as y and longitude
        // as x.
        assertEquals(39.916527, service.getCenter().y, 1e-6);
        assertEquals(116.397128, service.getCenter().x, 1e-6);
        assertEquals(15, service.getZoom());

        // no match, and a failing server, list "Cannot find the address."
        service.setCenterAndZoom(new LatLng(1, 2), 3);
        // Zoom 3 was set just before, so a zoom still at 3 later proves that no match was applied.
        openFindAddress();
        // Reopening brings back the same editor instance with the earlier matches still listed.
        assertSame(editor, Phone.current());
        // with the old matches listed, fire on Cancel or on the field does only what that child does
        ButtonWidget cancel = (ButtonWidget) find(editor, ButtonWidget.class);
        focus(editor, cancel);
        Phone.game(Canvas.FIRE);
        assertTrue(Phone.current() instanceof MapScreen);
        assertEquals(3, service.getZoom());
        openFindAddress();
        focus(editor, find(editor, WrappedTextArea.class));
        Phone.game(Canvas.FIRE);
        // Fire on the field shows the platform TextBox, while Phone.current still reports the
        // editor underneath.
        assertTrue(Phone.display().getCurrent() instanceof TextBox);
        assertSame(editor, Phone.current());
        assertEquals(3, service.getZoom());
        // Closes the text editor through Config's command handler before the next search.
        Config.getInstance().commandAction(null, null);
        Phone.settle();
        search(editor, service, "Nowhere");
        // The same list object is read again, because search waits until its model has been
        // replaced.
        assertEquals(1, list.getItemCount());
        assertEquals("Cannot find the address.", list.getItems().getItem(0));
        search(editor, service, "Broken");
        assertEquals("Cannot find the address.", list.getItems().getItem(0));
        // When only the message row is listed, Select leaves the editor open and the zoom at 3.
        Phone.key(Form.KEY_LEFT_SOFT);
        assertSame(editor, Phone.current());
        assertEquals(3, service.getZoom());

        // progress: the share of a known length, else steps of 10 that stop at 90
        AddressSearchController controller = Editor.getDialog(editor);
        // 512 of 2048 bytes is 25%, shown after the prefix exactly as the code spells it.
        controller.updateProgress(512, 2048);
        Phone.settle();
        assertEquals("Seaching ...25%", Editor.getTextArea(editor).getText());
        // With a total of 0 the length is unknown; twelve calls would reach 120 in steps of 10,
        // but the text stops at 90%.
        for (int i = 1; i <= 12; i++) {
            controller.updateProgress(512 * i, 0);
        }
        Phone.settle();
        assertEquals("Seaching ...90%", Editor.getTextArea(editor).getText());

        // Cancel returns to the main screen
        tap(cancel);
        assertTrue(Phone.current() instanceof MapScreen);
        server.stop();
    }

    /**
     * Types the address as the TextBox's OK would, presses Search, and hands the geocoding to a
     * ServiceClient as the licensed view would (LoggingBase: setGeocodeCallback -> setPlaceListener,
     * findAddress -> sendPlace with the map type).
     */
    private void search(final Editor editor, DigitalMapService service, final String address) throws Exception {
        // The field is changed on the UI thread through invokeLater, as the TextBox's OK would do
        // it.
        final WrappedTextArea field = (WrappedTextArea) find(editor, WrappedTextArea.class);
        Config.getInstance().invokeLater(new Runnable() {
            public void run() {
                field.setText(address);
            }
        });
        // Clearing the private geocodeCallback first means the value read after Search is the one
        // this press set, not one left over from an earlier search.
        Field kept = DigitalMapService.class.getDeclaredField("geocodeCallback");
        kept.setAccessible(true);
        kept.set(service, null);
        Phone.key(Form.KEY_RIGHT_SOFT);
        GeocodeCallback callback = (GeocodeCallback) kept.get(service);
        assertSame(Editor.getDialog(editor), callback);
        final ScreenBase list = (ScreenBase) find(editor, ScreenBase.class);
        // waitFor below ends only once the callback has installed a new model, for failures as
        // well as matches, so the asserts after search see fresh rows.
        final ListModel before = list.getItems();
        client.setPlaceListener(callback);
        client.sendPlace(service.getMapType(), editor.getText());
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return list.getItems() != before;
            }
        });
        Phone.settle();
    }

    /** Opens the main menu and picks Find Address. */
    private static void openFindAddress() {
        Phone.key(Form.KEY_LEFT_SOFT);
        ScreenBase menu = (ScreenBase) Phone.current().getFocused();
        // At most 12 DOWN presses look for Find Address; if it is never selected, FIRE opens
        // another item and the Editor assert fails.
        for (int i = 0; i < 12 && !"Find Address".equals(((MenuItem) menu.getSelectedItem()).name); i++) {
            Phone.game(Canvas.DOWN);
        }
        Phone.game(Canvas.FIRE);
        assertTrue(Phone.current() instanceof Editor);
    }

    /**
     * setFocused runs on the UI thread, and settle waits for it before the next key.
     */
    private static void focus(final Form form, final LayoutChild child) {
        Config.getInstance().invokeLater(new Runnable() {
            public void run() {
                form.setFocused(child);
            }
        });
        Phone.settle();
    }

    private static void tap(LayoutChild c) {
        // Taps the middle of the child in absolute screen coordinates.
        Phone.tap(c.getAbsoluteX() + c.getWidth() / 2, c.getAbsoluteY() + c.getHeight() / 2);
    }

    /**
     * Searches depth-first in child order and returns the first child of the type, or null;
     * command bars are skipped, so their buttons are never returned.
     */
    private static LayoutChild find(BorderPanel panel, Class type) {
        for (int i = 0; i < panel.getChildCount(); i++) {
            LayoutChild c = panel.getChild(i);
            if (type.isInstance(c)) {
                return c;
            }
            if (c instanceof BorderPanel && !(c instanceof CommandBar)) {
                LayoutChild found = find((BorderPanel) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
