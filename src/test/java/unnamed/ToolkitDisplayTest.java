package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Test;

/**
 * Issue 4: the display, the theme and the resource files, seen through MicroEmulator's device.
 */
public class ToolkitDisplayTest {
    private Form form;
    private Label label;
    private int pressed;

    @Test
    public void formWithLabelIsPaintedInTheThemeColoursAndGetsKeys() {
        Phone.start();
        // AppContext loaded /locale.res and /WM6Theme.res through AppResources at start-up
        assertNotNull("locale table", ThemeRegistry.getInstance().getStrings());
        assertEquals(0x1C4FAF, ThemeRegistry.getInstance().getBitmap("Title").getColor());
        assertEquals(11, AppResources.getInstance().getSymbolIcon(43).getWidth());

        Config.getInstance().invokeLater(new Runnable() {
            public void run() {
                form = new Form() {
                    public void onKeyPress(int keyCode) {
                        pressed = keyCode;
                        super.onKeyPress(keyCode);
                    }
                };
                form.setTitle("Toolkit");
                label = new Label("Hello world");
                form.addChild(label);
                form.onShow();
            }
        });
        Phone.settle();
        assertSame(form, Phone.current());
        Phone.sleep(700); // the map screen's slide transition (500 ms) ends

        // what the device shows: the lcdui canvas painted through the display's Graphics
        int width = Config.getInstance().getWidth();
        int height = Config.getInstance().getHeight();
        Image screen = Image.createImage(width, height);
        Phone.display().paint(screen.getGraphics());
        int[] pixels = new int[width * height];
        screen.getRGB(pixels, 0, width, 0, 0, width, height);

        Label title = form.getTitle();
        int[] titleColours = count(pixels, width, title, 0x1C4FAF, 0xFFFFFF);
        assertTrue("title background " + titleColours[0], titleColours[0] > title.getWidth() * title.getHeight() / 2);
        assertTrue("title text", titleColours[1] > 0);
        int[] labelColours = count(pixels, width, label, 0xFFFFFF, 0x000000);
        assertTrue("label background " + labelColours[0], labelColours[0] > label.getWidth() * label.getHeight() / 2);
        assertTrue("label text", labelColours[1] > 0);

        int down = ((javax.microedition.lcdui.Canvas) Phone.display().getCurrent()).getKeyCode(
                javax.microedition.lcdui.Canvas.DOWN);
        Phone.key(down);
        assertEquals(down, pressed);
    }

    // Counts the pixels of the two colours inside the component's screen bounds.
    private static int[] count(int[] pixels, int width, LayoutChild c, int first, int second) {
        assertTrue(c + " is laid out", c.getWidth() > 0 && c.getHeight() > 0);
        int[] counts = new int[2];
        for (int y = c.getAbsoluteY(); y < c.getAbsoluteY() + c.getHeight(); y++) {
            for (int x = c.getAbsoluteX(); x < c.getAbsoluteX() + c.getWidth(); x++) {
                int rgb = pixels[y * width + x] & 0xFFFFFF;
                if (rgb == first) {
                    counts[0]++;
                } else if (rgb == second) {
                    counts[1]++;
                }
            }
        }
        return counts;
    }
}
