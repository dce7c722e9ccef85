/*
 * Abstract factory whose subclasses create Canvas2 images from a stream, a byte range or a blank
 * size, and also create a ScreenInfo.
 */
package unnamed;

import java.io.InputStream;

public abstract class ImageDecoderFactory {

    public abstract ScreenInfo createDecoder();


    public abstract Canvas2 createImage(InputStream in);


    public abstract Canvas2 decode(byte[] data,
                                   int offset, int length);

    public abstract Canvas2 createImage(int width, int height);
}
