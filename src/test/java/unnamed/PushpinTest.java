package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drameria.windows.practices.WorkItem;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import java.util.Vector;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

/**
 * Jobs 10 and 11: a pushpin added at the centre with a name and a symbol, listed, gone to, and
 * kept in the record store where it was put; Cancel in the dialog and in the symbol grid.
 */
public class PushpinTest {
    private static final int LEFT_SOFT = -6;
    private static final int RIGHT_SOFT = -7;

    private static int menuIndex;

    /**
     * Opens the main menu and runs its entry at the index (5 "Pushpin Here", 6 "Pushpins"); the
     * ten-entry menu keeps its selection and wraps.
     */
    private static void menu(int index) {
        Phone.key(LEFT_SOFT);
        for (int i = 0; i < (index - menuIndex + 10) % 10; i++) {
            Phone.game(Canvas.DOWN);
        }
        menuIndex = index;
        Phone.game(Canvas.FIRE);
    }

    /** Fire on the name field opens the phone's editor; types the text and presses its OK. */
    private static void type(String text) {
        while (!(Phone.current().getFocused() instanceof WrappedTextArea)) {
            Phone.game(Canvas.UP); // the dialog keeps the focus it had when it was left
        }
        Phone.game(Canvas.FIRE);
        TextBox box = (TextBox) Phone.display().getCurrent();
        box.setString(text);
        Vector commands = Phone.display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getCommandType() == Command.OK) {
                Phone.display().commandAction(c, (Displayable) box);
            }
        }
        Phone.settle();
    }

    private static DigitalMapService mapService() {
        return (DigitalMapService) WorkItem.getSharedState("MainScreenView").getWorkItem()
                .getService("IDigitalMapService");
    }

    @Test
    public void pushpinAddedWithASymbolIsKeptListedAndGoneTo() {
        Phone.start();
        SettingsStore store = SettingsStore.getInstance();
        LatLng centre = new LatLng(mapService().getCenter());
        menu(5);
        assertTrue(Phone.current() instanceof PushpinDialog);
        type("Home");
        // The text box's OK soft key was released over the canvas: no Cancel of the dialog.
        Phone.display().keyReleased(RIGHT_SOFT);
        Phone.settle();
        assertTrue(Phone.current() instanceof PushpinDialog);
        Phone.game(Canvas.DOWN); // the symbol button
        Phone.game(Canvas.FIRE);
        assertTrue(Phone.current() instanceof SymbolPickerDialog);
        Phone.game(Canvas.RIGHT);
        Phone.game(Canvas.RIGHT); // the third symbol
        Phone.game(Canvas.FIRE);
        Phone.key(LEFT_SOFT); // OK in the symbol grid
        assertTrue(Phone.current() instanceof PushpinDialog);
        Phone.key(LEFT_SOFT); // OK in the dialog
        assertTrue(Phone.current() instanceof MapScreen);

        Pushpin[] pins = store.getPushpins();
        assertEquals(1, pins.length);
        assertEquals("Home", pins[0].getName());

        // The map moves away; going to the listed pin brings it back at the zoom shown.
        mapService().setCenterAndZoom(new LatLng(-33.9, 151.2), 7);
        menu(6);
        PushpinListScreen list = (PushpinListScreen) Phone.current();
        ScreenBase names = PushpinListScreen.getPushpinList(list);
        assertEquals(1, names.getItemCount());
        assertEquals("Home", names.getSelectedItem());
        Phone.key(LEFT_SOFT); // Goto
        assertTrue(Phone.current() instanceof MapScreen);
        assertEquals(centre.x, mapService().getCenter().x, 1e-9);
        assertEquals(centre.y, mapService().getCenter().y, 1e-9);
        assertEquals(7, mapService().getZoom());
        menu(6);
        Phone.key(RIGHT_SOFT); // Back
        assertTrue(Phone.current() instanceof MapScreen);

        // Cancel in the symbol grid keeps the symbol, Cancel in the dialog adds nothing.
        menu(5);
        type("Shop");
        Phone.game(Canvas.DOWN);
        Phone.game(Canvas.FIRE);
        Phone.game(Canvas.RIGHT);
        Phone.game(Canvas.FIRE);
        Phone.key(RIGHT_SOFT); // Cancel in the symbol grid
        PushpinDialog dialog = (PushpinDialog) Phone.current();
        assertEquals(0, dialog.getPushpin().getType());
        assertEquals("Shop", dialog.getPushpin().getName());
        Phone.key(RIGHT_SOFT); // Cancel in the dialog
        assertTrue(Phone.current() instanceof MapScreen);
        assertEquals(1, store.getPushpins().length);

        // The map moves on and Exit saves its centre; the pin stays where it was put.
        Phone.game(Canvas.RIGHT);
        Object program = MIDletBridge.getCurrentMIDlet();
        menu(9);
        Phone.key(LEFT_SOFT); // OK
        Phone.waitFor(new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != program;
            }
        });
        store.loadPushpins();
        pins = store.getPushpins();
        assertEquals(1, pins.length);
        assertEquals("Home", pins[0].getName());
        assertEquals(2, pins[0].getType());
        assertEquals(centre, pins[0].getLocation());
    }
}
