/*
 * Checks the toolkit under the program's screens in four tests, each starting the emulated phone
 * first. The tests cover the theme and resources loaded at start-up, a form painted in theme
 * colours that receives keys, image crop and shift with the drawPixels fallback, the span
 * rasterizer and stroke drawing, and bitmap-font fading together with the painter offset switch.
 * Painting is checked by rendering the lcdui display into an offscreen Image and counting exact
 * colours inside a component's bounds with count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/**
 * Issue 4: the display, the theme and the resource files, seen through MicroEmulator's device.
 */
public class ToolkitDisplayTest {
    /**
     * Assigned on the UI thread inside invokeLater and read only after Phone.settle has let that
     * run.
     */
    private Form form;
    private Label label;
    private int pressed;

    @Test
    public void formWithLabelIsPaintedInTheThemeColoursAndGetsKeys() {
        Phone.start();
        // AppContext loaded /locale.res and /WM6Theme.res through AppResources at start-up
        assertNotNull("locale table", ThemeRegistry.getInstance().getStrings());
        // The title bitmap's colour, 0x1C4FAF, is the title background counted below; symbol icon
        // 43 is 11 px wide.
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
        // Pixels come back row-major with a stride of width, which is how count indexes them.
        Image screen = Image.createImage(width, height);
        Phone.display().paint(screen.getGraphics());
        int[] pixels = new int[width * height];
        screen.getRGB(pixels, 0, width, 0, 0, width, height);

        Label title = form.getTitle();
        int[] titleColours = count(pixels, width, title, 0x1C4FAF, 0xFFFFFF);
        // More than half of the title area must be background; for example, a 240x20 title needs
        // over 2400 such pixels, with some white text pixels as well.
        assertTrue("title background " + titleColours[0], titleColours[0] > title.getWidth() * title.getHeight() / 2);
        assertTrue("title text", titleColours[1] > 0);
        int[] labelColours = count(pixels, width, label, 0xFFFFFF, 0x000000);
        assertTrue("label background " + labelColours[0], labelColours[0] > label.getWidth() * label.getHeight() / 2);
        assertTrue("label text", labelColours[1] > 0);

        // The device key code for the DOWN game action; the overridden onKeyPress records what
        // arrives.
        int down = ((javax.microedition.lcdui.Canvas) Phone.display().getCurrent()).getKeyCode(
                javax.microedition.lcdui.Canvas.DOWN);
        Phone.key(down);
        assertEquals(down, pressed);
    }

    @Test
    public void imagesKeepTheirSizeRegionAndRows() throws Exception {
        Phone.start();
        ImageWrapper wrapper = new ImageWrapper();
        // A 3x2 image stored row-major: row 0 holds pixels 1,2,3 and row 1 holds 4,5,6, so crop at
        // 1,1 starts at pixel 5, and shift puts 0x40 in the alpha byte of pixel 1.
        wrapper.image = Tile.fromPixels(new int[] {0xFF000001, 0xFF000002, 0xFF000003, 0xFF000004, 0xFF000005, 0xFF000006}, 3, 2);
        assertEquals(3, wrapper.getWidth());
        assertEquals(2, wrapper.getHeight());
        assertEquals(0xFF000005, wrapper.crop(1, 1, 2, 1, true).getPixels()[0]);
        assertEquals(0x40000001, wrapper.shift((byte) 0x40, 0).getPixels()[0]);
        // the fallback after drawRGB failed draws the given region, row by row, where it is asked
        java.lang.reflect.Field supported = Canvas.class.getDeclaredField("drawRgbSupported");
        supported.setAccessible(true);
        // Forces the fallback path and restores the flag straight after the call, so later drawing
        // in the same JVM is unaffected.
        supported.setBoolean(null, false);
        Tile target = Tile.createImage(3, 3);
        // Offset 1 with scan length 3 takes the 2x2 source {blue, green} / {red, black}; at x -1
        // the first column falls off the image, so green lands at (0,0), black at (0,1), and (1,0)
        // keeps its white.
        target.toMutable().drawPixels(new int[] {0, 0xFF0000FF, 0xFF00FF00, 0, 0xFFFF0000, 0xFF000000}, 1, 3, -1, 0, 2, 2, false);
        supported.setBoolean(null, true);
        int[] rows = target.toIntArray();
        assertEquals(0xFF00FF00, rows[0]);
        assertEquals(0xFF000000, rows[3]);
        assertEquals(0xFFFFFFFF, rows[1]);
        // a looping animation of one frame stays on it
        AnimatedTileImage still = AnimatedTileImage.read(new DataInputStream(new ByteArrayInputStream(
                new byte[] {1, -1, 0, 0, -1, 0, 1, 0, 1, 1, 0, 0, 0, 100, 1, 0})));
        // A one-frame looping animation reports no change on each update.
        assertFalse(still.update());
        assertFalse(still.update());
    }

    @Test
    public void rasterizerFillsStrokesAndHoles() {
        Phone.start();
        // a square with a square hole, both drawn the same way round, into fresh (zero) pixels
        PathBuilder path = new PathBuilder();
        // Outer square 8 wide at 0,0 and inner square 4 wide at 2,2, shifted into 16.16 fixed
        // point; addition binds tighter than <<, so q[0] + q[2] << 16 is (q[0] + q[2]) << 16.
        int[][] squares = {{0, 0, 8}, {2, 2, 4}};
        for (int[] q : squares) {
            path.moveTo(new IntPoint(q[0] << 16, q[1] << 16));
            path.lineTo(new IntPoint(q[0] + q[2] << 16, q[1] << 16));
            path.lineTo(new IntPoint(q[0] + q[2] << 16, q[1] + q[2] << 16));
            path.lineTo(new IntPoint(q[0] << 16, q[1] + q[2] << 16));
            path.close();
        }
        SpanRasterizer raster = new SpanRasterizer();
        raster.setSize(8, 8, 8);
        raster.render(path, null, new IndexValue(0xFFFF0000), 1);
        // Pixel (1,4) lies in the ring and is red; pixel (4,4) lies in the hole and keeps its
        // zero.
        assertEquals(0xFF0000, raster.pixels[4 * 8 + 1] & 0xFFFFFF);
        assertEquals("even-odd leaves the hole", 0, raster.pixels[4 * 8 + 4]);
        // two open lines make two quads and no join between them
        PathBuilder lines = PathBuilder.createLine(0, 0, 10 << 16, 0);
        lines.moveTo(new IntPoint(0, 20 << 16));
        lines.lineTo(new IntPoint(10 << 16, 20 << 16));
        assertEquals(12, lines.transform(new BrushSettings(0, 1 << 16)).segmentCount);
        // a style draws its own width, in the brush's source colour
        StrokeBuilder brush = new StrokeBuilder(20, 20);
        brush.drawLine(new Style(new Color(0xFF0000FF, false), 10), 2, 10, 18, 10);
        // Counts rows in column 10 whose low byte is 255, which is the blue of the style colour; a
        // 10-wide line at y 10 must cover at least 9 rows.
        int covered = 0;
        for (int y = 0; y < 20; y++) {
            covered += (brush.getPixels()[y * 20 + 10] & 255) == 255 ? 1 : 0;
        }
        assertTrue("rows " + covered, covered >= 9);
        raster.setSize(8, 8, 8);
        BrushSettings red = new BrushSettings(0xFFFF0000, 4 << 16);
        raster.render(PathBuilder.createLine(0, 4 << 16, 8 << 16, 4 << 16).transform(red), null, red.source, 2);
        assertEquals(0xFF0000, raster.pixels[4 * 8 + 4] & 0xFFFFFF);
    }

    @Test
    public void bitmapFontFadesAndOffsetCanBeTurnedOff() {
        Phone.start();
        // A one-glyph font for 'a' cut from a single pixel, drawn before and after fade(100) so
        // that the low channel of the two results can be compared.
        BitmapFont font = new BitmapFont(Tile.fromPixels(new int[] {0xFF400000}, 1, 1), new int[] {0}, new int[] {1}, "a");
        Tile before = Tile.createImage(1, 1);
        Tile after = Tile.createImage(1, 1);
        Canvas canvas = before.toMutable();
        canvas.setColor(0);
        font.drawChars(canvas, new char[] {'a'}, 0, 1, 0, 0);
        font.fade((byte) 100);
        canvas = after.toMutable();
        canvas.setColor(0);
        font.drawChars(canvas, new char[] {'a'}, 0, 1, 0, 0);
        assertTrue("darker glyph", (after.toIntArray()[0] & 255) < (before.toIntArray()[0] & 255));

        final Rectangle[] drawn = new Rectangle[1];
        BackgroundPainter painter = new BackgroundPainter(null, null, new Painter() {
            public void draw(Canvas g, Rectangle bounds) {
                drawn[0] = bounds;
            }
        });
        // With the offset turned off, the bounds pass unchanged to the inner painter, so x 5 and y
        // 6 arrive as given.
        painter.enableOffset(false);
        painter.draw(null, new Rectangle(5, 6, 7, 8));
        assertEquals(5, drawn[0].getX());
        assertEquals(6, drawn[0].getY());
    }

    // Counts the pixels of the two colours inside the component's screen bounds.
    private static int[] count(int[] pixels, int width, LayoutChild c, int first, int second) {
        // The component must be laid out and lie inside the screen; alpha is masked off, and
        // pixels of any other colour, such as blended edges, are not counted.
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
