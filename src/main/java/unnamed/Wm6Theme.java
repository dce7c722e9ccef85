/*
 * Supplies a theme renderer whose tiles come from a resource file loaded once in the static
 * initializer. That block fills the public title bar and menu tiles and the private scroll arrows.
 * On IOException it prints the trace and leaves any unloaded tile null. The constructor installs
 * the combo, checkbox and radio icons when their tiles exist. paintThumbScaled draws a scrollbar
 * using the arrow tiles and two bitmaps from the theme registry.
 */
package unnamed;

import java.io.IOException;

public final class Wm6Theme extends ElementRenderer
{
	private static final Tile scrollDown;
	private static final Tile scrollUp;
	private static ResourceFile themeFile = null;
	public static Tile winLogo;
	public static Tile titleBarButton1;
	public static Tile titleBarButton2;
	public static Tile titleBarButton3;
	public static Tile titleBarButton4;
	public static Tile titleBarButton5;
	public static Tile titleBarMiddle;
	public static Tile menuCheck;
	public static Tile menuEmptyIcon;
	public static Tile menuRadioCheck;
	public static Tile menuSubmenu;
	public static Tile hyper;
	// draws a vertical scrollbar along the right edge of the layout
	public final void paintThumbScaled(Canvas g, LayoutChild layout, float scrollOffset, float thumbSize)
	{
		int imgWidth = scrollUp.getWidth();
		int x = layout.getX() + layout.getWidth() - imgWidth;
		int y = layout.getY();
		int height = layout.getHeight();
		// The caller's color is restored at the end, since the method changes it several times.
		int savedColor = g.getColor();
		Bitmap scrollbg = ThemeRegistry.getInstance().getBitmap("Scroll");
		Bitmap thumbStyle = ThemeRegistry.getInstance().getBitmap("ScrollThumb");
		g.setColor(scrollbg.getColor());
		// The alpha fill covers the full height, then the opaque fill leaves a one-pixel band at
		// the top and bottom.
		g.fillRectAlpha(x, y, imgWidth, height, scrollbg.getFillStyle());
		g.setColor(scrollbg.getFillColor());
		g.fillRect(x, y + 1, imgWidth, height - 2);
		// The track excludes both arrow heights, and scrollOffset and thumbSize are fractions of
		// it. With height 200 and 20-pixel arrows, scrollHeight is 160, offset 0.25 places the
		// thumb at 60, and size 0.5 makes it 80 tall.
		int scrollHeight = height - (scrollUp.getHeight() << 1);
		int pos = (int)(scrollHeight * scrollOffset) + scrollUp.getHeight();
		int thumbHeight = (int)(scrollHeight * thumbSize);
		g.setColor(thumbStyle.getColor());
		g.fillRect(x, y + pos, imgWidth, thumbHeight);
		g.setColor(scrollbg.getColor());
		g.drawRect(x, y + pos, imgWidth, thumbHeight);
		// Three grip lines are drawn across the thumb's middle, three pixels apart.
		g.drawLine(x + 3, y + pos + thumbHeight / 2, x + imgWidth - 6, y + pos + thumbHeight / 2);
		g.drawLine(x + 3, y + pos + thumbHeight / 2 - 3, x + imgWidth - 6, y + pos + thumbHeight / 2 - 3);
		g.drawLine(x + 3, y + pos + thumbHeight / 2 + 3, x + imgWidth - 6, y + pos + thumbHeight / 2 + 3);
		g.drawRect(x, y + 1, imgWidth, height - 2);
		// The arrows are drawn last so they sit over the ends of the track and its border.
		g.drawImage(scrollUp, x, y);
		g.drawImage(scrollDown, x, y + height - scrollDown.getHeight());
		g.setColor(savedColor);
	}
	public Wm6Theme()
	{
		Tile icon;
		// Each icon is set only when its tile exists; otherwise this constructor leaves it unset.
		if ((icon = themeFile.getTile("comboboxdown")) != null)
			this.setDefaultIcon(icon);
		Tile ckOff = themeFile.getTile("checkboxunselected");
		Tile ckOn = themeFile.getTile("checkboxselected");
		// Check icons are installed only when both states are present, so a half-loaded pair is
		// never used.
		if (ckOff != null && ckOn != null)
			this.setCheckIcons(ckOn, ckOff);
		Tile rdOff = themeFile.getTile("radiounselected");
		Tile rdOn = themeFile.getTile("radioselected");
		if (rdOff != null && rdOn != null)
			this.setRadioIcons(rdOn, rdOff);
	}
	static
	{
		Tile up = null;
		Tile down = null;
		try
		{
			themeFile = ResourceFile.load("/WM6Theme.res");
			up = themeFile.getTile("scrollup");
			down = themeFile.getTile("scrolldown");
			winLogo = themeFile.getTile("winlogo");
			titleBarButton1 = themeFile.getTile("titlebarbutton1");
			titleBarButton2 = themeFile.getTile("titlebarbutton2");
			titleBarButton3 = themeFile.getTile("titlebarbutton3");
			titleBarButton4 = themeFile.getTile("titlebarbutton4");
			titleBarButton5 = themeFile.getTile("titlebarbutton5");
			titleBarMiddle = themeFile.getTile("titlebarmiddle");
			themeFile.getTile("bottom");
			menuCheck = themeFile.getTile("menucheck");
			menuEmptyIcon = themeFile.getTile("menuemptyicon");
			menuRadioCheck = themeFile.getTile("menuradiocheck");
			menuSubmenu = themeFile.getTile("menusubmenu");
			hyper = themeFile.getTile("hyper");
			themeFile.getTile("waitingcursor");
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		// The finals are assigned after the try so they get exactly one value, which is null if
		// loading failed before them.
		scrollDown = down;
		scrollUp = up;
	}
}
