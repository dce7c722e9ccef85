package unnamed;

import java.util.Hashtable;

/**
 * Holds the theme, the localisation table and the look and feel (a Wm6Theme) of the toolkit.
 *
 * A component's style is built from the theme keys "&lt;attribute&gt;" (every component) and
 * "&lt;id&gt;.&lt;attribute&gt;" (its id, see LayoutChild.getLabelName), the latter winning:
 * fgColor, bgColor, bgSelectionColor, fgSelectionColor (rrggbb), transparency (0-255), padding
 * and margin ("top,bottom,left,right"), scaleImage (true or false), and the font, border and
 * bgImage objects that ResourceFile makes.
 */
public final class ThemeRegistry {
    private static final ThemeRegistry instance = new ThemeRegistry();

    private ScrollBarPainter painter;
    private Hashtable theme;
    /**
     * Built styles by id; getBitmap hands out copies.
     */
    private final Hashtable styles = new Hashtable();
    private Hashtable strings;

    private ThemeRegistry() {
    }

    public static ThemeRegistry getInstance() {
        return instance;
    }

    public static ThemeRegistry instance() {
        return instance;
    }

    /**
     * The look and feel, made on first use.
     */
    public ScrollBarPainter getPainter() {
        if (painter == null) {
            painter = new Wm6Theme();
        }
        return painter;
    }

    public ScrollBarPainter getDefault() {
        return getPainter();
    }

    /**
     * Replaces the theme; styles handed out before keep their values until refreshed.
     */
    public void setTheme(Hashtable theme) {
        this.theme = theme;
        styles.clear();
    }

    /**
     * Returns a new copy of the style of the given component id.
     */
    public Bitmap getBitmap(String id) {
        Bitmap style = (Bitmap) styles.get(id);
        if (style == null) {
            style = new Bitmap();
            if (theme != null) {
                applyTheme(style, "");
                applyTheme(style, id + ".");
            }
            style.resetModifiedFlag();
            styles.put(id, style);
        }
        return new Bitmap(style);
    }

    public Bitmap getStyleFor(String id) {
        return getBitmap(id);
    }

    private void applyTheme(Bitmap style, String prefix) {
        String value;
        if ((value = (String) theme.get(prefix + "fgColor")) != null) {
            style.setTextColor(Integer.parseInt(value, 16), false);
        }
        if ((value = (String) theme.get(prefix + "bgColor")) != null) {
            style.setColor(Integer.parseInt(value, 16), false);
        }
        if ((value = (String) theme.get(prefix + "bgSelectionColor")) != null) {
            style.setFocusColor(Integer.parseInt(value, 16), false);
        }
        if ((value = (String) theme.get(prefix + "fgSelectionColor")) != null) {
            style.setHighlightTextColor(Integer.parseInt(value, 16), false);
        }
        if ((value = (String) theme.get(prefix + "transparency")) != null) {
            style.setTransparency(Integer.parseInt(value), false);
        }
        if ((value = (String) theme.get(prefix + "scaleImage")) != null) {
            style.setStretched(value.equals("true"), false);
        }
        int[] sides;
        if ((sides = parseSides((String) theme.get(prefix + "padding"))) != null) {
            style.setPadding(sides[0], sides[1], sides[2], sides[3]);
        }
        if ((sides = parseSides((String) theme.get(prefix + "margin"))) != null) {
            style.setMargin(sides[0], sides[1], sides[2], sides[3]);
        }
        Object object;
        if ((object = theme.get(prefix + "font")) != null) {
            style.setFont((ToolkitFont) object, false);
        }
        if ((object = theme.get(prefix + "border")) != null) {
            style.setBorder((Border) object, false);
        }
        if ((object = theme.get(prefix + "bgImage")) != null) {
            style.setImage((Tile) object, false);
        }
    }

    /**
     * Reads "top,bottom,left,right"; null gives null.
     */
    private static int[] parseSides(String value) {
        if (value == null) {
            return null;
        }
        int[] sides = new int[4];
        int start = 0;
        for (int i = 0; i < 4; i++) {
            int end = value.indexOf(',', start);
            if (end < 0) {
                end = value.length();
            }
            sides[i] = Integer.parseInt(value.substring(start, end).trim());
            start = end + 1;
        }
        return sides;
    }

    /**
     * Sets the localisation table (key to text); null removes it.
     */
    public void setResourceBundle(Hashtable strings) {
        this.strings = strings;
    }

    public Hashtable getStrings() {
        return strings;
    }

    /**
     * Returns the localised text of the key, or the default when there is none.
     */
    public String localize(String key, String defaultValue) {
        Object text;
        if (strings == null || (text = strings.get(key)) == null) {
            return defaultValue;
        }
        return (String) text;
    }

    public String getString(String key, String defaultValue) {
        return localize(key, defaultValue);
    }

    /**
     * Returns the localised text of the key, or the key itself.
     */
    public String getString(String key) {
        return localize(key, key);
    }
}
