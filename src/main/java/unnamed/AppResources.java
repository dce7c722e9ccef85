/*
 * A single instance, built once in the static block, supplies shared UI resources: a transition
 * overlay, a colour object, an options-pane cell factory, and small icon tiles cut from image
 * strips on the classpath. applyTheme and setLocale load .res bundles and push a theme or a
 * localized string table into ThemeRegistry, and getString later reads from that registry.
 * Failures are swallowed or only printed, so callers get null or keep the previous state instead
 * of an exception.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Handles the application's resources: theme, locale strings and images.
 */
public final class AppResources implements ResourceService
{
    /**
     * Assigned once by the static block; the other fields are static too, so the constructor fills
     * shared state, not per-instance state.
     */
    private static final AppResources instance;

    private static Overlay transition = OverlayFactory.create(0, false, 500);
    private static ToolkitFont colors;

    private static OptionsPane cellFactory;

    private static Tile[] symbolIcons;
    private static Tile[] routeIcons;

    static
    {
        OverlayFactory.create(0, true, 500);
        colors = ToolkitFont.create(0, 0, 0);
        cellFactory = null;
        // created last so that the cellFactory set by the constructor is kept
        instance = new AppResources();
    }

    /**
     * the only constructor
     */
    private AppResources()
    {
        // The pane gets this sole instance, since the constructor is private and only the static
        // block calls it.
        cellFactory = new OptionsPane(this);

        // Any failure loading or slicing either strip is swallowed, so symbolIcons or routeIcons
        // can stay null or be only partly filled.
        try
        {
            Tile image = Tile.createImage(
                getClass().getResourceAsStream("/images/symbolIcons.png"));
            // Cuts 44 tiles of 11 by 11 pixels from one horizontal strip, with each x offset
            // clamped so that none is negative.
            symbolIcons = new Tile[44];
            for (int i = 0; i < symbolIcons.length; i++)
            {
                int x = (11 * i) - 1;
                if (x < 0)
                {
                    x = 0;
                }
                symbolIcons[i] = image.getSubImage(x, 0, 11, 11, true);
            }

            image = Tile.createImage(getClass().getResourceAsStream("/images/route_icon.png"));
            // Same slicing for two 9 by 9 route icons.
            routeIcons = new Tile[2];
            for (int i = 0; i < routeIcons.length; i++)
            {
                int x = (9 * i) - 1;
                if (x < 0)
                {
                    x = 0;
                }
                routeIcons[i] = image.getSubImage(x, 0, 9, 9, true);
            }

        }
        catch (Exception e)
        {}

    }

    public static AppResources getInstance()
    {
        return instance;
    }

    public final void applyTheme()
    {
        try
        {
            ResourceFile res = (loadBundle("WM6Theme"));
            ThemeRegistry themeRegistry = ThemeRegistry.getInstance();
            // Only the first theme named in the bundle is applied.
            themeRegistry.setTheme(res.getTheme(res.getThemeNames()[0]));
            Form f = Config.getInstance().getCurrent();
            // Refreshes the form on screen, if there is one, so the new theme shows without
            // waiting for a redraw.
            if (f != null)
            {
                f.refreshTheme();
            }
        }
        catch (Exception e)
        {
            System.out.println("exception " + e.getMessage());
        }
    }

    // utilities
    private static ResourceFile loadBundle(String name) throws IOException
    {
        return ResourceFile.open("/" + name + ".res");
    }

    public final void setLocale(String value)
    {
        // Any value other than "other" selects "en"; a null value throws here, outside the try.
        String locale = "en";
        if (value.compareTo("other") == 0)
        {
            locale = "other";
        }
        try
        {
            ResourceFile res = (loadBundle("locale"));
            // The table for the chosen locale replaces the registry's bundle, which getString
            // reads from afterwards.
            Hashtable t = res.getLocalization("languages", locale);
            ThemeRegistry themeRegistry = ThemeRegistry.getInstance();
            themeRegistry.setResourceBundle(t);
        }
        catch (Exception e)
        {
            System.out.println("exception " + e.getMessage());
        }
    }

    public final String getString(String key, String defaultValue)
    {
        return ThemeRegistry.getInstance().localize(key, defaultValue);
    }

    public final Tile loadImage(String name)
    {
        Tile ret = null;
        // Any exception while opening or decoding the image makes this return null.
        try
        {
            ret = Tile.createImage(getClass().getResourceAsStream("/images/" + name + ".png"));
        }
        catch (Exception e)
        {
        }
        return ret;
    }

    public final Overlay getTransition()
    {
        return transition;
    }

    public final ToolkitFont getColors()
    {
        return colors;
    }

    public final CellFactory getCellFactory()
    {
        return cellFactory;
    }

    public final Tile getSymbolIcon(int id)
    {
        // Gives null when loading failed before the array was made; an id outside 0 to 43 throws
        // ArrayIndexOutOfBoundsException, and a slot may be null if slicing stopped partway.
        if (symbolIcons != null)
        {
            return symbolIcons[id];
        }
        return null;
    }

    /**
     * static access to the shared colors
     */
    static ToolkitFont getSharedColors()
    {
        return colors;
    }
}
