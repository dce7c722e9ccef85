package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The toolkit's font. A Canvas draws all text through its current font:
 * SystemFont draws with an lcdui system font and BitmapFont with a bitmap strip.
 */
public abstract class ToolkitFont {
    /**
     * The device's default system font, made on first use.
     */
    private static ToolkitFont defaultFont;

    public static ToolkitFont getDefault() {
        if (defaultFont == null) {
            defaultFont = new SystemFont(Font.getDefaultFont());
        }
        return defaultFont;
    }

    /**
     * Creates a system font from the lcdui face, style and size constants, e.g. (0, 0, 0) is the
     * plain medium system font.
     */
    public static ToolkitFont create(int face, int style, int size) {
        return new SystemFont(Font.getFont(face, style, size));
    }

    /**
     * Width of one character in pixels.
     */
    public abstract int charWidth(char c);

    /**
     * Width of the string in pixels: the sum of its character widths.
     */
    public int stringWidth(String str) {
        int width = 0;
        for (int i = 0; i < str.length(); i++) {
            width += charWidth(str.charAt(i));
        }
        return width;
    }

    public abstract int getHeight();

    /**
     * Raises the contrast of a bitmap font by the given alpha amount; system fonts ignore it.
     */
    public void fade(byte amount) {
    }

    /**
     * Draws one character with its top-left corner at x, y in the canvas's current colour.
     */
    protected abstract void drawChar(Canvas canvas, char c, int x, int y);

    /**
     * Draws len characters from offset with the top-left corner at x, y in the canvas's current
     * colour.
     */
    protected abstract void drawChars(Canvas canvas, char[] chars, int offset, int len, int x, int y);
}
