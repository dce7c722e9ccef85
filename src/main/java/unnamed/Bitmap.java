package unnamed;

/**
 * The look of one component: colours, transparency, font, background image and painter,
 * padding and margin per side, and border. ThemeRegistry makes one per component from the
 * theme. Sides are indexed 0 top, 1 left, 2 bottom, 3 right; the four-value setters take them
 * in the order top, bottom, left, right.
 *
 * Every setter with an override flag marks the attribute as set by the program when the flag
 * is false, and merge then keeps it.
 */
public final class Bitmap {
    private static final int TEXT_COLOR = 1;
    private static final int COLOR = 2;
    private static final int FOCUS_COLOR = 4;
    private static final int HIGHLIGHT_TEXT_COLOR = 8;
    private static final int TRANSPARENCY = 16;
    private static final int FONT = 32;
    private static final int IMAGE = 64;
    private static final int STRETCHED = 128;
    private static final int PADDING = 256;
    private static final int MARGIN = 512;
    private static final int BORDER = 1024;

    private int textColor = 0x000000;
    private int color = 0xFFFFFF;
    private int focusColor = 0x3169C6;
    private int highlightTextColor = 0xFFFFFF;
    private byte transparency = (byte) 0xFF;
    private ToolkitFont font = ToolkitFont.getDefault();
    private Tile image;
    private boolean stretched;
    private int[] padding = new int[4];
    private int[] margin = new int[4];
    private Border border = Border.create();
    private Painter painter;
    private int modified;

    public Bitmap() {
    }

    /**
     * Copies every attribute, the painter and the set-by-program marks of the given style.
     */
    public Bitmap(Bitmap style) {
        textColor = style.textColor;
        color = style.color;
        focusColor = style.focusColor;
        highlightTextColor = style.highlightTextColor;
        transparency = style.transparency;
        font = style.font;
        image = style.image;
        stretched = style.stretched;
        padding = new int[] {style.padding[0], style.padding[1], style.padding[2], style.padding[3]};
        margin = new int[] {style.margin[0], style.margin[1], style.margin[2], style.margin[3]};
        border = style.border;
        painter = style.painter;
        modified = style.modified;
    }

    /**
     * Takes every attribute of the given style that the program has not set on this one.
     */
    public void merge(Bitmap style) {
        int kept = modified;
        if ((kept & TEXT_COLOR) == 0) {
            textColor = style.textColor;
        }
        if ((kept & COLOR) == 0) {
            color = style.color;
        }
        if ((kept & FOCUS_COLOR) == 0) {
            focusColor = style.focusColor;
        }
        if ((kept & HIGHLIGHT_TEXT_COLOR) == 0) {
            highlightTextColor = style.highlightTextColor;
        }
        if ((kept & TRANSPARENCY) == 0) {
            transparency = style.transparency;
        }
        if ((kept & FONT) == 0) {
            font = style.font;
        }
        if ((kept & IMAGE) == 0) {
            image = style.image;
        }
        if ((kept & STRETCHED) == 0) {
            stretched = style.stretched;
        }
        if ((kept & PADDING) == 0) {
            setPadding(style.padding[0], style.padding[2], style.padding[1], style.padding[3]);
        }
        if ((kept & MARGIN) == 0) {
            setMargin(style.margin[0], style.margin[2], style.margin[1], style.margin[3]);
        }
        if ((kept & BORDER) == 0) {
            border = style.border;
        }
        modified = kept;
    }

    /**
     * Forgets the set-by-program marks; ThemeRegistry calls it on the styles it builds.
     */
    void resetModifiedFlag() {
        modified = 0;
    }

    private void mark(int attribute, boolean override) {
        if (!override) {
            modified |= attribute;
        }
    }

    /**
     * Background colour.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color, boolean override) {
        this.color = color;
        mark(COLOR, override);
    }

    /**
     * Foreground (text and line) colour.
     */
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color, boolean override) {
        textColor = color;
        mark(TEXT_COLOR, override);
    }

    public int getBackColor() {
        return getTextColor();
    }

    public int getFillColor() {
        return getTextColor();
    }

    /**
     * Background colour of a focused component.
     */
    public int getFocusColor() {
        return focusColor;
    }

    public void setFocusColor(int color, boolean override) {
        focusColor = color;
        mark(FOCUS_COLOR, override);
    }

    public int getHighlightColor() {
        return getFocusColor();
    }

    /**
     * Foreground colour of a focused component.
     */
    public int getHighlightTextColor() {
        return highlightTextColor;
    }

    public void setHighlightTextColor(int color, boolean override) {
        highlightTextColor = color;
        mark(HIGHLIGHT_TEXT_COLOR, override);
    }

    public int getPressedColor() {
        return getHighlightTextColor();
    }

    /**
     * Background alpha, 0 (not painted) to 255 (opaque), as a signed byte.
     */
    public byte getFillStyle() {
        return transparency;
    }

    public byte getBorderColor() {
        return getFillStyle();
    }

    public void setTransparency(int alpha, boolean override) {
        transparency = (byte) alpha;
        mark(TRANSPARENCY, override);
    }

    public void setOpacity(int alpha, boolean override) {
        setTransparency(alpha, override);
    }

    public void setFlag(int alpha, boolean override) {
        setTransparency(alpha, override);
    }

    public void setBackgroundAlpha(int alpha, boolean override) {
        setTransparency(alpha, override);
    }

    public ToolkitFont getFont() {
        return font;
    }

    public void setFont(ToolkitFont font, boolean override) {
        this.font = font;
        mark(FONT, override);
    }

    public void setColors(ToolkitFont font, boolean override) {
        setFont(font, override);
    }

    public void apply(ToolkitFont font, boolean override) {
        setFont(font, override);
    }

    /**
     * Background image, or null to paint the background colour.
     */
    public Tile getImage() {
        return image;
    }

    public void setImage(Tile image, boolean override) {
        this.image = image;
        mark(IMAGE, override);
    }

    public void setBackgroundImage(Tile image, boolean override) {
        setImage(image, override);
    }

    /**
     * True when the background image is scaled to the component, false when it is tiled.
     */
    public boolean isStretched() {
        return stretched;
    }

    public boolean isTiled() {
        return isStretched();
    }

    public void setStretched(boolean stretched, boolean override) {
        this.stretched = stretched;
        mark(STRETCHED, override);
    }

    public int getPadding(int side) {
        return padding[side];
    }

    public int getInset(int side) {
        return getPadding(side);
    }

    public void setPadding(int top, int bottom, int left, int right) {
        padding[0] = top;
        padding[2] = bottom;
        padding[1] = left;
        padding[3] = right;
        mark(PADDING, false);
    }

    public int getMargin(int side) {
        return margin[side];
    }

    public int getSize(int side) {
        return getMargin(side);
    }

    public void setMargin(int top, int bottom, int left, int right) {
        margin[0] = top;
        margin[2] = bottom;
        margin[1] = left;
        margin[3] = right;
        mark(MARGIN, false);
    }

    public void setBounds(int top, int bottom, int left, int right) {
        setMargin(top, bottom, left, right);
    }

    public Border getBorder() {
        return border;
    }

    public void setBorder(Border border, boolean override) {
        this.border = border;
        mark(BORDER, override);
    }

    public void setBorder(Border border) {
        setBorder(border, false);
    }

    public void applyBorder(Border border, boolean override) {
        setBorder(border, override);
    }

    /**
     * Background painter; LayoutChild installs a BackgroundPainter for its component.
     */
    public Painter getPainter() {
        return painter;
    }

    public void setPainter(Painter painter) {
        this.painter = painter;
    }

    public void addPainter(Painter painter) {
        setPainter(painter);
    }
}
