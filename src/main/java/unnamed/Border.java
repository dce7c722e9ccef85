package unnamed;

/**
 * A component border, drawn over the component's bounds after its content.
 */
public class Border {
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_LINE = 1;
    private static final int TYPE_ETCHED_LOWERED = 2;
    private static final int TYPE_ETCHED_RAISED = 3;

    private static final int SHADOW = 0x808080;
    private static final int HIGHLIGHT = 0xFFFFFF;

    /**
     * The shared empty border.
     */
    private static Border empty;

    private final int type;
    private final int thickness;
    private final int color;

    private Border(int type, int thickness, int color) {
        this.type = type;
        this.thickness = thickness;
        this.color = color;
    }

    /**
     * Returns the empty border, which draws nothing.
     */
    public static Border create() {
        if (empty == null) {
            empty = new Border(TYPE_EMPTY, 0, 0);
        }
        return empty;
    }

    public static Border createLineBorder(int thickness, int color) {
        return new Border(TYPE_LINE, thickness, color);
    }

    /**
     * A one pixel groove: a shadow line with a highlight line one pixel inside and below it.
     */
    public static Border createEtchedLowered() {
        return new Border(TYPE_ETCHED_LOWERED, 2, 0);
    }

    /**
     * Returns the look of this border while its component is pressed: a line one pixel thicker,
     * an etched border turned the other way, and the empty border itself.
     */
    public Border createPressed() {
        switch (type) {
            case TYPE_LINE:
                return createLineBorder(thickness + 1, color);
            case TYPE_ETCHED_LOWERED:
                return new Border(TYPE_ETCHED_RAISED, 2, 0);
            case TYPE_ETCHED_RAISED:
                return createEtchedLowered();
            default:
                return this;
        }
    }

    /**
     * Draws the border along the edges of the component's bounds. The canvas colour is restored.
     */
    public void paint(Canvas g, LayoutChild c) {
        if (type == TYPE_EMPTY) {
            return;
        }
        int x = c.getX();
        int y = c.getY();
        int width = c.getWidth();
        int height = c.getHeight();
        int saved = g.getColor();
        switch (type) {
            case TYPE_LINE:
                g.setColor(color);
                for (int i = 0; i < thickness; i++) {
                    g.drawRect(x + i, y + i, width - 1 - 2 * i, height - 1 - 2 * i);
                }
                break;
            case TYPE_ETCHED_LOWERED:
                g.setColor(SHADOW);
                g.drawRect(x, y, width - 2, height - 2);
                g.setColor(HIGHLIGHT);
                g.drawRect(x + 1, y + 1, width - 2, height - 2);
                break;
            default:
                g.setColor(HIGHLIGHT);
                g.drawRect(x, y, width - 2, height - 2);
                g.setColor(SHADOW);
                g.drawRect(x + 1, y + 1, width - 2, height - 2);
                break;
        }
        g.setColor(saved);
    }
}
