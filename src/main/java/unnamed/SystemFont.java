/*
 * Adapts an lcdui system font to the toolkit's ToolkitFont, passing every measure and draw call
 * straight to it.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A ToolkitFont over an lcdui system font.
 */
final class SystemFont extends ToolkitFont {
    private final Font font;

    SystemFont(Font font) {
        this.font = font;
    }

    public final int charWidth(char c) {
        return font.charWidth(c);
    }

    public final int stringWidth(String str) {
        return font.stringWidth(str);
    }

    public final int getHeight() {
        return font.getHeight();
    }

    /**
     * The canvas font is set before each character and left set afterwards.
     */
    protected final void drawChar(Canvas canvas, char c, int x, int y) {
        canvas.setFont(font);
        canvas.drawChar(c, x, y);
    }

    /**
     * Hands the font with the characters, without setting the canvas font.
     */
    protected final void drawChars(Canvas canvas, char[] chars, int offset, int len, int x, int y) {
        canvas.drawFontChars(font, chars, offset, len, x, y);
    }
}
