package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A ColorFilterBase over an lcdui system font.
 */
final class SystemFontFilter extends ColorFilterBase {
    private final Font font;

    SystemFontFilter(Font font) {
        this.font = font;
    }

    public final int valueFor(char c) {
        return font.charWidth(c);
    }

    public final int stringWidth(String str) {
        return font.stringWidth(str);
    }

    public final int getHeight() {
        return font.getHeight();
    }

    protected final void drawChar(Canvas canvas, char c, int x, int y) {
        canvas.setFont(font);
        canvas.drawChar(c, x, y);
    }

    protected final void drawChars(Canvas canvas, char[] chars, int offset, int len, int x, int y) {
        canvas.drawFontChars(font, chars, offset, len, x, y);
    }
}
