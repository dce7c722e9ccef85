package unnamed;

import java.io.InputStream;

/**
 * The platform of the map views: images are toolkit Tiles wrapped as Canvas2, and the screen is
 * the display's.
 */
public final class ImageLoader extends ImageDecoderFactory {

    private static ImageLoader instance = null;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public final ScreenInfo createDecoder() {
        return Config.getInstance();
    }

    /**
     * @return the image, or null when the stream is missing or does not decode
     */
    public final Canvas2 createImage(InputStream in) {
        try {
            return wrap(Tile.createImage(in));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Throws when the bytes are not an image; the tile loader then shows the empty tile.
     */
    public final Canvas2 decode(byte[] data, int offset, int length) {
        return wrap(Tile.createImage(data, offset, length));
    }

    /**
     * A mutable image, white as made.
     */
    public final Canvas2 createImage(int width, int height) {
        return wrap(Tile.createImage(width, height));
    }

    private static Canvas2 wrap(Tile image) {
        ImageWrapper wrapper = new ImageWrapper();
        wrapper.image = image;
        return wrapper;
    }
}
