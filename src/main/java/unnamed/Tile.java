package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The toolkit's image. A plain tile wraps an lcdui Image; PackedImage, AnimatedTileImage and
 * WeakBytesView keep their pixels their own way and override the protected hooks.
 */
public class Tile {
    /**
     * The lcdui Image, or null for subclasses that keep their own pixels.
     */
    private Object image;
    /**
     * The last scaled copy, held weakly, and the size it was made for.
     */
    private WeakReference scaledCopy;
    private int scaledWidth = -1;
    private int scaledHeight = -1;

    protected Tile(Object image) {
        this.image = image;
    }

    /**
     * Decodes a PNG stream. A null stream fails with a NullPointerException, so a missing
     * resource reaches the caller's catch.
     */
    public static Tile createImage(InputStream stream) throws IOException {
        return new Tile(Image.createImage(stream));
    }

    /**
     * Creates a mutable, white image that can be drawn on through toMutable().
     */
    public static Tile createImage(int width, int height) {
        return new Tile(Image.createImage(width, height));
    }

    /**
     * Decodes PNG bytes; bytes that are no image fail with IllegalArgumentException.
     */
    public static Tile createImage(byte[] data, int offset, int length) {
        return new Tile(Image.createImage(data, offset, length));
    }

    public static Tile fromBytes(byte[] data, int offset, int length) {
        return createImage(data, offset, length);
    }

    /**
     * Creates an immutable image from ARGB pixels; the alpha byte of each pixel is kept.
     */
    public static Tile fromPixels(int[] argb, int width, int height) {
        return new Tile(Image.createRGBImage(argb, width, height, true));
    }

    /**
     * Copies a region into a new image. The pixels are copied through their ARGB values so
     * translucent pixels stay translucent.
     */
    public Tile getSubImage(int x, int y, int width, int height, boolean processAlpha) {
        int[] pixels = new int[width * height];
        copyPixelRows(pixels, 0, width, x, y, width, height);
        return fromPixels(pixels, width, height);
    }

    /**
     * Rotates by a multiple of 90 degrees; any other angle returns this image.
     */
    public Tile rotate(int degrees) {
        int transform;
        switch (degrees % 360) {
            case 90:
                transform = Sprite.TRANS_ROT90;
                break;
            case 180:
                transform = Sprite.TRANS_ROT180;
                break;
            case 270:
                transform = Sprite.TRANS_ROT270;
                break;
            default:
                return this;
        }
        Image source = (Image) image;
        return new Tile(Image.createImage(source, 0, 0, source.getWidth(), source.getHeight(), transform));
    }

    /**
     * Returns a canvas drawing onto this image. Only images made with createImage(width, height)
     * are mutable; lcdui throws IllegalStateException for the others.
     */
    public Canvas toMutable() {
        return new Canvas(image);
    }

    public int getWidth() {
        return ((Image) image).getWidth();
    }

    public int getHeight() {
        return ((Image) image).getHeight();
    }

    /**
     * Re-sizes this image in place.
     */
    public void setSize(int width, int height) {
        image = scale(width, height).image;
    }

    /**
     * Returns a copy scaled to the given size, or this image when the size is unchanged. The
     * last copy is kept (weakly) and returned again for the same size.
     */
    public Tile scale(int width, int height) {
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        if (oldWidth == width && oldHeight == height) {
            return this;
        }
        Dimension size = new Dimension(width, height);
        Tile scaled = getCachedScale(size);
        if (scaled != null) {
            return scaled;
        }
        int[] source = toIntArray();
        int[] pixels = new int[width * height];
        // Nearest neighbour in 16.16 fixed point, sampling the middle of each step.
        int xStep = (oldWidth << 16) / width;
        int yStep = (oldHeight << 16) / height;
        int sy = yStep / 2;
        for (int y = 0; y < height; y++) {
            int row = (sy >> 16) * oldWidth;
            int sx = xStep / 2;
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = source[row + (sx >> 16)];
                sx += xStep;
            }
            sy += yStep;
        }
        scaled = fromPixels(pixels, width, height);
        cacheScale(size, scaled);
        return scaled;
    }

    /**
     * Returns the kept scaled copy when it has the given size, else null.
     */
    final Tile getCachedScale(Dimension size) {
        if (scaledCopy != null && scaledWidth == size.getWidth() && scaledHeight == size.getHeight()) {
            return (Tile) scaledCopy.get();
        }
        return null;
    }

    /**
     * Keeps a scaled copy for getCachedScale.
     */
    final void cacheScale(Dimension size, Tile scaled) {
        scaledWidth = size.getWidth();
        scaledHeight = size.getHeight();
        scaledCopy = new WeakReference(scaled);
    }

    /**
     * Copies ARGB pixels of a region into the array, scanlength apart per row.
     */
    protected void copyPixelRows(int[] pixels, int offset, int scanlength, int x, int y, int width, int height) {
        ((Image) image).getRGB(pixels, offset, scanlength, x, y, width, height);
    }

    /**
     * Returns all pixels, row by row, as ARGB values.
     */
    protected int[] toIntArray() {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        copyPixelRows(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    /**
     * Draws the image with its top-left corner at x, y.
     */
    protected void drawPixels(Canvas canvas, int x, int y) {
        canvas.drawImage(image, x, y, Sprite.TRANS_NONE);
    }

    public boolean isAnimated() {
        return false;
    }

    /**
     * Returns a copy where pixels of removeColor become fully transparent and every other
     * visible pixel gets the given alpha; pixels that are already transparent stay so.
     */
    public Tile shift(byte alpha, int removeColor) {
        removeColor &= 0x00FFFFFF;
        int[] pixels = toIntArray();
        int alphaBits = (alpha << 24) & 0xFF000000;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFF000000) != 0) {
                int color = pixels[i] & 0x00FFFFFF;
                pixels[i] = color == removeColor ? color : color | alphaBits;
            }
        }
        return fromPixels(pixels, getWidth(), getHeight());
    }

    /**
     * True when every pixel is fully opaque.
     */
    public boolean isFlagged() {
        int[] pixels = toIntArray();
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFF000000) != 0xFF000000) {
                return false;
            }
        }
        return true;
    }
}
