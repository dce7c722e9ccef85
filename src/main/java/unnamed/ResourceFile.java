package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A resource file (.res) on the class path: named images, themes and localisation tables. The
 * file is UTF-8 text, one entry per line; blank lines and lines starting with '#' are skipped.
 *
 * <pre>
 * image &lt;name&gt; &lt;path&gt;        a PNG image on the class path
 * theme &lt;name&gt;               starts a theme; its lines are &lt;key&gt;=&lt;value&gt;
 * l10n &lt;bundle&gt; &lt;locale&gt;     starts a localisation table; its lines are &lt;key&gt;=&lt;value&gt;
 * </pre>
 *
 * Theme keys are "&lt;attribute&gt;" for every component or "&lt;id&gt;.&lt;attribute&gt;" for one
 * component id (see ThemeRegistry). getTheme turns three kinds of values into objects:
 * font ("system &lt;face&gt; &lt;style&gt; &lt;size&gt;" with the lcdui Font constants), border
 * ("empty", "etchedLowered" or "line &lt;thickness&gt; &lt;rrggbb&gt;") and bgImage (an image name
 * of the same file). All other values stay strings.
 */
public final class ResourceFile {
    private final Hashtable images = new Hashtable();
    private final Vector themeNames = new Vector();
    private final Hashtable themes = new Hashtable();
    private final Hashtable tables = new Hashtable();

    private ResourceFile() {
    }

    /**
     * Reads the resource file at the given class path location.
     *
     * @throws IOException when the file or one of its images is missing or a line is malformed
     */
    public static ResourceFile open(String path) throws IOException {
        InputStream in = ResourceFile.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("Missing resource " + path);
        }
        ResourceFile file = new ResourceFile();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            file.parse(new String(out.toByteArray(), "UTF-8"));
        } finally {
            in.close();
        }
        return file;
    }

    public static ResourceFile load(String path) throws IOException {
        return open(path);
    }

    private void parse(String text) throws IOException {
        Hashtable section = null;
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            start = end + 1;
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            String[] words = split(line);
            if (words[0].equals("image") && words.length == 3) {
                InputStream in = ResourceFile.class.getResourceAsStream(words[2]);
                if (in == null) {
                    throw new IOException("Missing image " + words[2]);
                }
                images.put(words[1], Tile.createImage(in));
                in.close();
            } else if (words[0].equals("theme") && words.length == 2) {
                section = new Hashtable();
                themes.put(words[1], section);
                themeNames.addElement(words[1]);
            } else if (words[0].equals("l10n") && words.length == 3) {
                section = new Hashtable();
                tables.put(words[1] + '/' + words[2], section);
            } else {
                int equals = line.indexOf('=');
                if (equals <= 0 || section == null) {
                    throw new IOException("Malformed line: " + line);
                }
                section.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
            }
        }
    }

    /**
     * Splits a line at runs of spaces.
     */
    private static String[] split(String line) {
        Vector words = new Vector();
        int start = 0;
        while (start < line.length()) {
            int end = line.indexOf(' ', start);
            if (end < 0) {
                end = line.length();
            }
            if (end > start) {
                words.addElement(line.substring(start, end));
            }
            start = end + 1;
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }

    /**
     * @return the named image, or null when the file has none of that name
     */
    public Tile getTile(String name) {
        return (Tile) images.get(name);
    }

    /**
     * @return the theme names in file order
     */
    public String[] getThemeNames() {
        String[] names = new String[themeNames.size()];
        themeNames.copyInto(names);
        return names;
    }

    /**
     * @return the theme's properties with fonts, borders and images made, or null when there
     *         is no theme of that name
     */
    public Hashtable getTheme(String name) throws IOException {
        Hashtable source = (Hashtable) themes.get(name);
        if (source == null) {
            return null;
        }
        Hashtable theme = new Hashtable();
        for (Enumeration keys = source.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            String value = (String) source.get(key);
            if (key.equals("font") || key.endsWith(".font")) {
                theme.put(key, createFont(split(value)));
            } else if (key.equals("border") || key.endsWith(".border")) {
                theme.put(key, createBorder(split(value)));
            } else if (key.equals("bgImage") || key.endsWith(".bgImage")) {
                Tile image = getTile(value);
                if (image == null) {
                    throw new IOException("Missing image " + value);
                }
                theme.put(key, image);
            } else {
                theme.put(key, value);
            }
        }
        return theme;
    }

    private static ToolkitFont createFont(String[] words) throws IOException {
        if (words.length == 4 && words[0].equals("system")) {
            return ToolkitFont.create(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                    Integer.parseInt(words[3]));
        }
        throw new IOException("Unknown font");
    }

    private static Border createBorder(String[] words) throws IOException {
        if (words.length == 1 && words[0].equals("empty")) {
            return Border.create();
        }
        if (words.length == 1 && words[0].equals("etchedLowered")) {
            return Border.createEtchedLowered();
        }
        if (words.length == 3 && words[0].equals("line")) {
            return Border.createLineBorder(Integer.parseInt(words[1]), Integer.parseInt(words[2], 16));
        }
        throw new IOException("Unknown border");
    }

    /**
     * @return the localisation table of the bundle for the locale, or null when the file has
     *         none
     */
    public Hashtable getLocalization(String bundle, String locale) {
        return (Hashtable) tables.get(bundle + '/' + locale);
    }
}
