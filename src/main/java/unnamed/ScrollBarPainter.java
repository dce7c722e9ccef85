package unnamed;

/**
 * Subclasses provide the size and painting of each widget type. The scroll bar geometry comes from
 * the theme bitmaps "Scroll" and "ScrollThumb".
 */
public abstract class ScrollBarPainter {

    /* Track color.
     */	
    private int trackColor = 0x7F000000;
    
    /* Border color. 
     */
    private int borderColor = 0xCCCCCC;

    /* Opaque flag.
     */	
    private boolean opaque = true;

    /**
     * Thumb size
     */
     private int thumbSize = 150;
     
     /**
      * Thumb bitmap
      */
     private Tile[] thumbImages = new Tile[3];
     
     
	/** calculate preferred size of a {@link ButtonWidget} widget.
	 *
	 *  @param w  the ButtonWidget item object that need to 
	 *            be calculated to preferred size
	 *
	 *  @return the preferred size after calculation.
	 */
	public abstract Dimension getPreferredSize(ButtonWidget w);
	
	/**
	 * Calculates the preferred size of a {@link ScreenBase} widget.
	 *
	 * @param w ScreenBase widget to calculate size for.
	 * 
	 * @return Preferred size of the specified ScreenBase.
	 */
	public abstract Dimension getPreferredSize(ScreenBase w);
	
	/** calculate preferred size of a {@link SelectableCheckBox} widget.
	 *
	 *  @param w  the SelectableCheckBox item object that need to 
	 *            be calculated to preferred size
	 *
	 *  @return the preferred size after calculation.
	 */
	public abstract Dimension getPreferredSize(SelectableCheckBox w);
	
	/** calculate preferred size of a {@link Label} widget.
	 *
	 *  @param w  the Label item object that need to 
	 *            be calculated to preferred size
	 *
	 *  @return the preferred size after calculation.
	 */
	public abstract Dimension getPreferredSize(Label w);
	
	/** calculate preferred size of a {@link RadioButton} widget.
	 *
	 *  @param w  the RadioButton item object that need to 
	 *            be calculated to preferred size
	 *
	 *  @return the preferred size after calculation.
	 */
	public abstract Dimension getPreferredSize(RadioButton w);
	
	/** calculate preferred size of a {@link WrappedTextArea} widget.
	 *
	 *  @param w  the WrappedTextArea item object that need to 
	 *            be calculated to preferred size
	 *
	 *  @return the preferred size after calculation.
	 */
	public abstract Dimension getPreferredSize(WrappedTextArea w);
	
	/** calculate preferred size of a {@link ComboBoxWidget} widget.
	 *
	 *  @param w  the ComboBoxWidget item object that need to 
	 *            be calculated to preferred size
	 *
	 *  @return the preferred size after calculation.
	 */
	public abstract Dimension getPreferredSize(ComboBoxWidget w);
	
	/**
	 * Paint button widget
	 * @param c canvas
	 * @param w button widget
	 */
	public abstract void paintButton(Canvas c, ButtonWidget w);

	/**
	 * Paint check box widget
	 * @param c canvas
	 * @param w check box
	 */
	public abstract void paintCheckBox(Canvas c, SelectableCheckBox w);
	
	/** Paint the passed in ComboBoxWidget
	 */
	public abstract void paintComboBox(Canvas c, ComboBoxWidget w);

	/** Paint the passed in Label
	 */
	public abstract void paintLabel(Canvas c, Label w);
	
	/** Paint the passed in RadioButton
	 */
	public abstract void paintRadioButton(Canvas c, RadioButton w);
	
	/** Paint the passed in WrappedTextArea
	 */
	public abstract void paintTextArea(Canvas c, WrappedTextArea w);
	
    /**
     * Lays out the given widget; does nothing by default.
     *
     * @param rect the widget to lay out
     */
    public void onLayout(LayoutChild rect) {
    }

    /**
     * Paint scroll bar.
     * @param g canvas
     * @param scrollBar widget the scroll bar is painted for
     * @param vp ratio of offset and scrolling area size
     * @param off ratio of view and scrolling area size
     */

    public void paintThumbScaled(Canvas g, LayoutChild scrollBar, float vp, float off) {
        // The track is placed flush with the right edge of the widget and is getScrollWidth()
        // wide.
        int x = scrollBar.getX() + scrollBar.getWidth() - getScrollWidth();
        int y = scrollBar.getY();
        int h = scrollBar.getHeight();
        Bitmap statusImage = ThemeRegistry.getInstance().getBitmap("Scroll");
        Bitmap thumbImage = ThemeRegistry.getInstance().getBitmap("ScrollThumb");
        g.setColor(statusImage.getColor());
        int StatusBarWidth = getScrollWidth();
        // Insets 1 and 3 apply horizontally and insets 0 and 2 apply vertically. This is the same
        // split that getScrollWidth and getScrollHeight use.
        int statusPaddingTop  = statusImage.getInset(1);
        int statusPaddingLeft = statusImage.getInset(0);
        int statusPaddingRght = statusImage.getInset(3);
        int statusPaddingBtm  = statusImage.getInset(2);

        int thumbX;
        int thumbY;
        int thumbW;
        int thumbH;
        
        thumbX = x + statusPaddingTop;
        thumbY = y + statusPaddingLeft;
        thumbW = StatusBarWidth - (statusPaddingTop  + statusPaddingRght);
        thumbH = h - (statusPaddingLeft + statusPaddingBtm);        
        
        // Without a track image, the track is filled and outlined with rounded corners. Otherwise
        // the image is tiled over the track.
        if (statusImage.getImage() == null) {
            g.fillRect(thumbX, thumbY, thumbW, thumbH, statusImage.getBorderColor());
            g.setColor(statusImage.getBackColor());
            g.drawRoundRect(thumbX, thumbY + 1, thumbW, thumbH - 2, 10, 10);
        } else {
            tileImage (g, statusImage, thumbX, thumbY, thumbW, thumbH);
        }
        // the thumb is placed inside the track area
        thumbX += (statusPaddingTop = thumbImage.getInset(1));
        thumbY += (statusPaddingLeft = thumbImage.getInset(0));
        thumbW -= ( statusPaddingTop  + thumbImage.getInset(3));
        thumbH -= ( statusPaddingLeft + thumbImage.getInset(2));
        // The offset is taken from the full inner height before that height is scaled, so these
        // two lines must stay in this order. For example, an inner height of 200 with vp 0.25 and
        // off 0.5 gives a thumb 50 px down and 100 px tall.
        thumbY += (int) (thumbH * vp);
        thumbH = (int) (thumbH * off);
        
        if (thumbImage.getImage() == null) {
            g.setColor(thumbImage.getColor());
            g.drawRoundRect(thumbX, thumbY, thumbW, thumbH, 10, 10);
        } else {
            tileImage(g, thumbImage, thumbX, thumbY, thumbW, thumbH);
        }
    }
    
    /**
     * Paint border
     * @param g Canvas
     * @param w Widget
     */
    public final void paintBackground(Canvas g, LayoutChild w) 
    {
        // This method only sets the font and colour and draws nothing. When the widget is focused
        // and pressed it returns early with the pressed colour.
        Bitmap i = w.getBitmap();
        g.setToolkitFont(i.getFont());
        if (w.isEnabled()) {
            if (w.isFocused() && w.isPressed()) {
                g.setColor (i.getPressedColor());
                return;
            }
            g.setColor(i.getTextColor());
            
        } else {
            g.setColor(borderColor);
        }
    }
    
    /** Get scroll width
     */
    public static int getScrollWidth() {
        // The width is the horizontal insets plus sizes 1 and 3 of the "Scroll" bitmap.
        // getScrollHeight uses indexes 0 and 2 instead.
        Bitmap scrollImage = ThemeRegistry.getInstance().getBitmap ("Scroll");
        
        return scrollImage.getInset(1) +
               scrollImage.getInset(3) +
               scrollImage.getSize(1) +
               scrollImage.getSize(3);
    }
    
    /** Get scroll bar height
     */
    public static int getScrollHeight() {
        Bitmap scrollImage = ThemeRegistry.getInstance().getBitmap ("Scroll");
        
        return scrollImage.getInset(0) +
               scrollImage.getInset(2) +
               scrollImage.getSize(0) +
               scrollImage.getSize(2);
    }
    
    /**
     * Track color
     */
    public final int getTrackColor() {
    	return trackColor;
    }
    
    
    /**
     * Paint opaque response flag
     */
    public final boolean isOpaque() {
    	return opaque;
    }
    
    /**
     * Size of thumb 
     */
    public final int getThumbSize() {
    	return thumbSize;
    }
    
    /** @return thumb image list
     */
    public final Tile[] getThumbImages() {
    	return thumbImages;
    }

    /** 
     * Tile an image in the specified region for the given graphics context
     *
     * @param g the graphics context to tile the image on
     * @param ib the bitmap holding the image to tile
     * @param x the x location to tile the image inside the given region
     * @param y the y location to tile the image inside the given region
     * @param regionWidth the width of the region to tile in
     * @param regionHeight height of the region to tile in
     */
    private static void tileImage(Canvas g, Bitmap ib, int x,int y, int regionWidth, int regionHeight) 
    {
        // If there is no image, nothing is drawn. A tiled bitmap is stretched to the region and
        // drawn once. Otherwise copies are repeated from the top-left corner and may run past the
        // region: a 30 px region with a 20 px image draws at 0 and 20, covering 40 px.
        Tile image = ib.getImage();
        if (image == null) return;
        int cursorX = 0;
        if(ib.isTiled()) {
            if(image.getWidth() != regionWidth || image.getHeight() != regionHeight) {
                image = image.scale(regionWidth, regionHeight);
            }
            g.drawImage(image, x, y);
        } else {
            int width = image.getWidth();
            int height = image.getHeight();
            int cursorY ;
            while(cursorX < regionWidth) {
                cursorY = 0;
                while(cursorY < regionHeight) {
                    g.drawImage(image, x + cursorX, y + cursorY);
                    cursorY += height;
                }
                cursorX += width;
            }
        }
    }
}
