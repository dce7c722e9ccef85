package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 *
 * Wraps a Graphics object, adding a translation and a toolkit font.
 */
public final class Canvas {
    /**
     * Graphics object used to paint onto.
     */
    private Graphics graphics;
    /**
     * Current translation for the canvas in the x-axis.
     */
    private int translateX;
    /**
     * Current translation for the canvas in the y-axis.
     */
    private int translateY;
    /**
     * Current toolkit font for the canvas.
     */
    private ToolkitFont font = ToolkitFont.getDefault();
    /**
     * Array used to hold rows of pixels to be painted using alpha values.
     */
    private int rowBuffer[];
    /**
     * Whether the Graphics.drawRGB method is considered functional. This
     * variable is initially set to <i>true</i> and turned <i>false</i> if it
     * ever throws an exception.
     */
    private static boolean drawRgbSupported = true;

    /**
     * Creates a new <code>Canvas</code> instance.
     */
    public Canvas() {
    }

    /**
     * Package-private constructor that enables applications to use the
     * <code>Canvas</code> abstraction when drawing to other objects (e.g.,
     * <code>Images</code>).
     *
     * @param target Image or Graphics object onto which the canvas should draw
     */
    Canvas(Object target) {
        // Any other target type throws. A null target fails with a NullPointerException from
        // getClass.
        if (target instanceof Image) {
            this.graphics = ((Image) target).getGraphics();
        } else if (target instanceof Graphics) {
            this.graphics = (Graphics) target;
        } else {
            throw new IllegalArgumentException("Unsupported type for object constructor: " + target.getClass());
        }
    }

    /**
     * Set the graphics context for the canvas.
     *
     * @param graphics to use to draw
     */
    public final void setGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Translate the current position of the graphics context to the specified
     * coordinates.
     *
     * @param x amount to translate in the x direction
     * @param y amount to translate in the y direction
     */
    public final void translate(int x, int y) {
        // Translations accumulate. Translating by the negated amounts undoes a call.
        translateX += x;
        translateY += y;
    }

    /**
     * Retrieve the x-axis translation of the canvas.
     *
     * @return x-axis translation of the canvas
     */
    public final int getTranslateX() {
        return translateX;
    }

    /**
     * Retrieve the y-axis translation of the canvas.
     *
     * @return y-axis translation of the canvas
     */
    public final int getTranslateY() {
        return translateY;
    }

    /**
     * Retrieve the current color for the canvas.
     *
     * @return current color in 0x00RRGGBB format
     */
    public final int getColor() {
        return graphics.getColor();
    }

    /**
     * Set the color for the canvas.
     *
     * @param color in 0x00RRGGBB format to set
     */
    public final void setColor(int color) {
        graphics.setColor(color);
    }

    /**
     * Set the toolkit font for the canvas. The toolkit font applies to all
     * graphics methods called on the canvas.
     *
     * @param font new toolkit font
     */
    public final void setToolkitFont(ToolkitFont font) {
        this.font = font;
    }

    /**
     * Set the font to use.
     *
     * @param font to use
     */
    public final void setFont(Font font) {
        graphics.setFont(font);
    }

    /**
     * Get the x-axis offset for the clip.
     *
     * @return x-axis offset for the clip
     */
    public final int getClipX() {
        // The clip origin is reported in translated coordinates, the same space clipRect and
        // setClip take. Width and height need no adjustment.
        return graphics.getClipX() - translateX;
    }

    /**
     * Get the y-axis offset for the clip.
     *
     * @return y-axis offset for the clip
     */
    public final int getClipY() {
        return graphics.getClipY() - translateY;
    }

    /**
     * Get the width of the clip.
     *
     * @return width of the clip in pixels
     */
    public final int getClipWidth() {
        return graphics.getClipWidth();
    }

    /**
     * Get the height of the clip.
     *
     * @return height of the clip in pixels
     */
    public final int getClipHeight() {
        return graphics.getClipHeight();
    }

    /**
     * Set the clip to be the intersection of the current clip and the clip
     * rectangle specified.
     *
     * @param x offset for the clip rectangle in pixels
     * @param y offset for the clip rectangle in pixels
     * @param width of the clip rectangle in pixels
     * @param height of the clip rectangle in pixels
     */
    public final void clipRect(int x, int y, int width, int height) {
        // The accumulated translation is added to the device coordinates here and in every drawing
        // call below.
        graphics.clipRect(translateX + x, translateY + y, width, height);
    }

    /**
     * Set the clip to the clip rectangle specified.
     *
     * @param x offset for the clip rectangle in pixels
     * @param y offset for the clip rectangle in pixels
     * @param width of the clip rectangle in pixels
     * @param height of the clip rectangle in pixels
     */
    public final void setClip(int x, int y, int width, int height) {
        graphics.setClip(translateX + x, translateY + y, width, height);
    }

    /**
     * Draw a line from the specified starting point to the given ending point,
     * using the current color.
     *
     * @param startX x-axis offset for the starting point
     * @param startY y-axis offset for the starting point
     * @param endX x-axis offset for the ending point
     * @param endY y-axis offset for the ending point
     */
    public final void drawLine(int startX, int startY, int endX, int endY) {
        graphics.drawLine(translateX + startX, translateY + startY, translateX
                + endX, translateY + endY);
    }

    /**
     * Fill the rectangle defined using the specified region using the current
     * color.
     *
     * @param x x-axis offset for the rectangle in pixels
     * @param y y-axis offset for the rectangle in pixels
     * @param width of the rectangle in pixels
     * @param height of the rectangle in pixels
     */
    public final void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(translateX + x, translateY + y, width, height);
    }

    /**
     * Draw the rectangle outline of the specified rectangle using the current
     * color.
     *
     * @param x x-axis offset for the rectangle in pixels
     * @param y y-axis offset for the rectangle in pixels
     * @param width of the rectangle in pixels
     * @param height of the rectangle in pixels
     */
    public final void drawRect(int x, int y, int width, int height) {
        graphics.drawRect(translateX + x, translateY + y, width, height);
    }

    /**
     * Draw the rectangle outline of the specified rounded-corner rectangle
     * using the current color.
     *
     * @param x x-axis offset for the rectangle in pixels
     * @param y y-axis offset for the rectangle in pixels
     * @param width of the rectangle in pixels
     * @param height of the rectangle in pixels
     * @param arcWidth diameter of the circle used to draw the corner of the
     * rectangle in pixels
     * @param arcHeight diameter of the circle used to draw the corner of the
     * rectangle in pixels
     */
    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.drawRoundRect(translateX + x, translateY + y, width, height,
                arcWidth, arcHeight);
    }

    /**
     * Based on the current color, lighten the color by the specified amount.
     * Note that you can make black brighter but white is unaffected.
     *
     * @param amount to lighten in the range 0-255 (brighter)
     */
    public final void lighten(int amount) {
        // Each channel is raised and clamped at 255, and any alpha byte is dropped. For example,
        // 0x80F020 lightened by 0x20 gives 0xA0FF40.
        int color = graphics.getColor(),
                r = (color >> 16) & 0x000000FF,
                g = (color >> 8) & 0x000000FF,
                b = color & 0x000000FF;

        r = Math.min(255, r + amount);
        g = Math.min(255, g + amount);
        b = Math.min(255, b + amount);

        // Assign the new color
        setColor((r << 16) & 0x00FF0000
                | (g << 8) & 0x0000FF00
                | b & 0x000000FF);
    }

    /**
     * Based on the current color, darken the color by the specified amount.
     * Note that you can make white darker but black is unaffected.
     *
     * @param amount to darken in the range 0-255 (darker)
     */
    public final void darken(int amount) {
        // Each channel is lowered and clamped at 0. For example, 0x103080 darkened by 0x20 gives
        // 0x001060.
        int color = graphics.getColor(),
                r = (color >> 16) & 0x000000FF,
                g = (color >> 8) & 0x000000FF,
                b = color & 0x000000FF;

        r = Math.max(0, r - amount);
        g = Math.max(0, g - amount);
        b = Math.max(0, b - amount);

        // Assign the new color
        setColor((r << 16) & 0x00FF0000
                | (g << 8) & 0x0000FF00
                | b & 0x000000FF);
    }

    /**
     * Fill the specified rounded-corner rectangle using the current color.
     *
     * @param x x-axis offset for the rectangle in pixels
     * @param y y-axis offset for the rectangle in pixels
     * @param width of the rectangle in pixels
     * @param height of the rectangle in pixels
     * @param arcWidth diameter of the circle used to draw the corner of the
     * rectangle in pixels
     * @param arcHeight diameter of the circle used to draw the corner of the
     * rectangle in pixels
     */
    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(translateX + x, translateY + y, width, height,
                arcWidth, arcHeight);
    }

    /**
     * Draw the outline of the circle or ellipse defined by the specified
     * rectangle using the current color.
     *
     * @param x x-axis offset for the rectangle representing the arc in pixels
     * @param y y-axis offset for the rectangle representing the arc in pixels
     * @param width of the rectangle representing the arc in pixels
     * @param height of the rectangle representing the arc in pixels
     * @param startAngle not used; the full outline is drawn
     * @param endAngle not used; the full outline is drawn
     */
    public final void drawOval(int x, int y, int width, int height, int startAngle, int endAngle) {
        graphics.drawArc(translateX + x, translateY + y, width, height, 0, 360);
    }

    /**
     * Draw the specified String using the current font and color. The <tt>x</tt>
     * , <tt>y</tt> offsets represent the <i>top-left</i> corner of the String to
     * draw.
     *
     * @param str String to draw
     * @param x x-axis offset for the string in pixels
     * @param y y-axis offset for the string in pixels
     */
    public final void drawString(String str, int x, int y) {
        // Goes through drawChars, so the toolkit font applies. drawChar and drawFontChars draw
        // directly without it.
        char charArray[] = str.toCharArray();
        drawChars(charArray, 0, charArray.length, x, y);
    }

    /**
     * Draw the specified character using the current font and color. The
     * <tt>x</tt>, <tt>y</tt> offsets represent the <i>top-left</i> corner of
     * the character to draw.
     *
     * @param ch character to draw
     * @param x x-axis offset for the string in pixels
     * @param y y-axis offset for the string in pixels
     */
    public final void drawChar(char ch, int x, int y) {
        graphics.drawChar(ch, translateX + x, translateY + y, Graphics.TOP
                | Graphics.LEFT);
    }

    public final void drawFontChars(Font font, char[] data, int offset, int length, int x, int y) {
        // Leaves the given font set on the Graphics after the call, and does not go through the
        // toolkit font.
        graphics.setFont(font);
        graphics.drawChars(data, offset, length, translateX + x, translateY + y,
                Graphics.TOP | Graphics.LEFT);        
    }

    /**
     * Draw the specified char array through the toolkit font using the
     * current font and color. The <tt>x</tt>, <tt>y</tt> offsets represent
     * the <i>top-left</i> corner of the char array to draw.
     *
     * @param data char array to draw
     * @param offset not used; drawing always starts at the first char
     * @param length number of chars to draw
     * @param x x-axis offset for the string in pixels
     * @param y y-axis offset for the string in pixels
     */
    public final void drawChars(char[] data, int offset, int length, int x, int y) {
        font.drawChars(this, data, 0, length, x, y);
    }

    /**
     * Draw the specified image tile at the <tt>x</tt>, <tt>y</tt> offset.
     *
     * @param tile to draw
     * @param x x-axis offset for the tile in pixels
     * @param y y-axis offset for the tile in pixels
     */
    public final void drawTile(Tile tile, int x, int y) {
        tile.drawPixels(this, x, y);
    }

    public final void drawImage(Tile tile, int x, int y) {
        drawTile(tile, x, y);
    }

    public final void drawIcon(Tile tile, int x, int y) {
        drawTile(tile, x, y);
    }

    /**
     * Draw the specified image with the <tt>x</tt>, <tt>y</tt> location
     * representing the left-top corner of the image to draw.
     *
     * @param image image to draw
     * @param x x-axis offset for the image in pixels
     * @param y y-axis offset for the image in pixels
     * @param transform for the image (Sprite.TRANS_MIRROR_ROT180, etc.)
     */
    final void drawImage(Object image, int x, int y, int transform) {
        // TRANS_NONE uses the plain drawImage path; any other transform draws the whole image
        // through drawRegion. A non-Image argument fails the cast with ClassCastException.
        if (transform != Sprite.TRANS_NONE) {
            graphics.drawRegion((Image) image, 0, 0, ((Image) image).getWidth(),
                    ((Image) image).getHeight(), transform,
                    translateX + x, translateY + y, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.drawImage((Image) image, translateX + x, translateY + y,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draw a solid triangle with the specified vertices using the currently set
     * alpha and color.
     *
     * @param x1 coordinate of the first point of the triangle
     * @param y1 coordinate of the first point of the triangle
     * @param x2 coordinate of the second point of the triangle
     * @param y2 coordinate of the second point of the triangle
     * @param x3 coordinate of the third point of the triangle
     * @param y3 coordinate of the third point of the triangle
     */
    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        graphics.fillTriangle(translateX + x1, translateY + y1, translateX + x2,
                translateY + y2, translateX + x3, translateY + y3);
    }

    /**
     * Draw the specified RGB pixels with the <tt>x</tt>, <tt>y</tt> location
     * specifying the top-left corner of the pixel image. If true is specified
     * for processAlpha, the alpha values of the pixels will be used (if
     * supported by the device).
     *
     * @param rgbData pixel data in ARGB format (0xAARRGGBB)
     * @param offset of the first pixel to draw in the pixel data array
     * @param scanlength of each row of pixel data when drawing
     * @param x x-axis offset of the region to draw in pixels
     * @param y y-axis offset of the region to draw in pixels
     * @param width of the region to draw in pixels
     * @param height of the region to draw in pixels
     * @param processAlpha whether the alpha values of the pixels should be used
     */
    public final void drawPixels(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        // From here on, the checks work on device coordinates.
        x = translateX + x;
        y = translateY + y;

        // A non-negative origin calls drawRGB directly with no guard. Only a negative origin
        // reaches the try below.
        if (x >= 0 && y >= 0) {
            graphics.drawRGB(rgbData, offset, scanlength, x, y, width, height, processAlpha);
            return;
        }

        // The flag is static, so one failure switches every Canvas to the fallback below for the
        // rest of the run.
        if (drawRgbSupported) {
            try {
                graphics.drawRGB(rgbData, offset, scanlength, x, y, width, height, processAlpha);
                return;
            } catch (RuntimeException re) {
                drawRgbSupported = false;
            }
        }

        // Once drawRGB has failed, only shapes that start left of the view and reach into it are
        // drawn; anything else is skipped.
        if (x < 0 && (x + width > 0) && scanlength < rgbData.length) {
            // Draw shape one line at a time (inefficient)
            for (int i = 0; i < height; i++) {
                int w = offset - x + i * scanlength;

                if (y + i < 0) {
                    continue;
                }
                graphics.drawRGB(rgbData, w, scanlength, 0, y + i, width + x, 1, processAlpha);
            }
        }
    }

    /**
     * Draws nested ovals, each 2 pixels narrower and shorter and shifted 1 pixel inward. The
     * outermost ring gets endColor and inner rings move toward beginColor. For example, height 10
     * gives 5 rings at steps 10, 8, 6, 4, 2 of 10. Drawing stops as soon as either width or height
     * runs out. The caller's color is restored at the end.
     */
    public final void fillGradientOval(int beginColor, int endColor, int x, int y, int width, int height) {
        int redBegin = (beginColor >> 16) & 0x000000FF,
                greenBegin = (beginColor >> 8) & 0x000000FF,
                blueBegin = beginColor & 0x000000FF,
                redEnd = (endColor >> 16) & 0x000000FF,
                greenEnd = (endColor >> 8) & 0x000000FF,
                blueEnd = endColor & 0x000000FF,

                color = graphics.getColor(),
                maxHeight = height;

        while (width > 0 && height > 0) {
            setGradientColor(redBegin, greenBegin, blueBegin, redEnd, greenEnd, blueEnd, maxHeight, height);
            graphics.fillArc(translateX + x, translateY + y, width, height, 0, 360);

            width -= 2;
            height -= 2;
            x++;
            y++;
        }

        setColor(color);
    }

    // Draws one line per row; the horizontal flag is not used.
    public final void fillGradientRect(int beginColor, int endColor, int x, int y, int width, int height, boolean horizontal) {
        int redBegin = (beginColor >> 16) & 0x000000FF,
                greenBegin = (beginColor >> 8) & 0x000000FF,
                blueBegin = beginColor & 0x000000FF,
                redEnd = (endColor >> 16) & 0x000000FF,
                greenEnd = (endColor >> 8) & 0x000000FF,
                blueEnd = endColor & 0x000000FF,
                color = graphics.getColor();


        // Row i uses step i of height, so the top row is exactly beginColor and the last row stops
        // one step short of endColor. For example, height 4 uses 0, 1/4, 2/4 and 3/4 of the way.
        for (int i = 0; i < height; i++) {
            setGradientColor(redBegin, greenBegin, blueBegin, redEnd, greenEnd, blueEnd, height, i);
            drawLine(x, y + i, x + width, y + i);
        }

        setColor(color);
    }

    /**
     * Set the current rendering color to the given step between the begin
     * and end colors.
     *
     * @param redBegin red component of the begin color (0-255)
     * @param greenBegin green component of the begin color (0-255)
     * @param blueBegin blue component of the begin color (0-255)
     * @param redEnd red component of the end color (0-255)
     * @param greenEnd green component of the end color (0-255)
     * @param blueEnd blue component of the end color (0-255)
     * @param loopNum number of steps
     * @param step current step
     */
    private void setGradientColor(int redBegin, int greenBegin, int blueBegin,
            int redEnd, int greenEnd, int blueEnd, int loopNum, int step) {

        setColor((interpolate(redBegin, redEnd, loopNum, step) << 16) & 0x00FF0000
                | (interpolate(greenBegin, greenEnd, loopNum, step) << 8) & 0x0000FF00
                | interpolate(blueBegin, blueEnd, loopNum, step) & 0x000000FF);

    }

    /**
     * Linear step from beginner toward end, truncated toward beginner. For example, 0 to 255 at
     * step 1 of 4 gives 63. The result stays between the two ends while 0 <= loopStep <= loopSum.
     */
    private static int interpolate(int beginner, int end, int loopSum,
            int loopStep) {

        if (beginner == end) {
            return beginner;
        }

        int k = (int) (Math.abs(beginner - end) * ((float) loopStep / loopSum));

        if (beginner > end) {
            return beginner - k;
        } else {
            return beginner + k;
        }

    }

    /**
     * Fills the rectangle defined by the parameters using this object's color
     * and transparency level.
     *
     * @param x the x coordinate of the upper-left corner of the rectangle
     * @param y the y coordinate of the upper-left corner of the rectangle
     * @param width the width of the rectangle
     * @param height the height of the rectangle
     * @param alpha the alpha transparency value [0-255] at which to fill the
     * rectangle (0 = completely transparent, 255 = completely opaque)
     */
    public final void fillRectAlpha(int x, int y, int width, int height, byte alpha) {
        int color = graphics.getColor(),
                xx, yy;
        // alpha is a signed byte, so values 0x80 to 0xFF arrive negative. For example, (byte) 0xC0
        // becomes -64. The shift by 24 below drops the sign-extended bits, so -64 still gives a
        // top byte of 0xC0.
        int alphaValue = alpha;

        // Devices with at most two alpha levels draw any visible alpha as opaque
        if (Config.getInstance().numAlphaLevels() <= 2
                && alphaValue != 0) {
            alphaValue = 0xff;
        }

        // Shortcut behaviors
        if (alpha == (byte) 0xff) {
            // Simply fill the rectangle with the specified color
            graphics.setColor(color);
            graphics.fillRect(translateX + x, translateY + y, width, height);
            return;
        } else if (alphaValue == 0x00) {
            // Why fill a completely transparent shape?
            return;
        }

        // Retrieve the argb value to assign to each pixel
        color &= 0x00FFFFFF;
        // The shift binds tighter than |, so the alpha lands in the top byte over the 24-bit
        // color.
        int argb = color | alphaValue << 24;

        // Ensure that we have an array to put pixels into
        if (rowBuffer == null
                || rowBuffer.length < width) {
            rowBuffer = new int[width];
        }

        // Fill each row into the array separately
        for (int i = 0; i < width; i++) {
            rowBuffer[i] = argb;
        }

        xx = translateX + x;
        yy = translateY + y;

        // Crop the shape if it starts out of view
        if (xx < 0 && (xx + width > 0)) {
            width = width + xx;
            xx = 0;
        }

        if (width < 0) {
            return;
        }

        // Draw shape one line at a time (inefficient)
        for (int i = 0; i < height; i++) {
            // Rows above the top edge are skipped one at a time. A shape still entirely left of
            // the view draws nothing.
            if (xx < 0 || yy + i < 0) {
                // Do nothing
            } else {
                graphics.drawRGB(rowBuffer, 0, width, xx, yy + i, width, 1, true);
            }
        }
    }

    public final void fillRect(int x, int y, int width, int height, byte alpha) {
        fillRectAlpha(x, y, width, height, alpha);
    }
}
