/*
 * Adapts a Tile to the Canvas2 interface by holding it in the image field and passing size, pixel,
 * shift and crop calls to it. Shift and crop wrap the Tile they get back in a new ImageWrapper,
 * and getInfo wraps the Canvas from toMutable in a GraphicsWrapper for drawing.
 */
package unnamed;

final class ImageWrapper implements Canvas2 {

  /** * Underlying tile. */
  Tile image = null;

   //-------------------------------------------------------------------------
   /**
    * @see unnamed.Canvas2#shift
    */
   public final Canvas2 shift(final byte alpha, final int removeColor) {
     // The image field starts as null, so each method here needs it set before being called.
     final ImageWrapper rv = new ImageWrapper();
     rv.image = image.shift(alpha, removeColor);
     return rv;
   }

   //-------------------------------------------------------------------------
   /**
    * @see unnamed.Canvas2#crop
    */
   public final Canvas2 crop(final int x, final int y,
                             final int width, final int height,
                             final boolean processAlpha) {
     final ImageWrapper i = new ImageWrapper();
     i.image = image.getSubImage(x, y, width, height, processAlpha);
     return i;
   }


   //-------------------------------------------------------------------------
   /**
    * @see unnamed.Canvas2#getWidth
    */
   public final int getWidth() {
     return image.getWidth();
   }


   //-------------------------------------------------------------------------
   /**
    * @see unnamed.Canvas2#getHeight
    */
   public final int getHeight() {
     return image.getHeight();
   }


   //-------------------------------------------------------------------------
   /**
    * @see unnamed.Canvas2#getPixels
    */
   public final int[] getPixels() {
     return image.toIntArray();
   }


   //-------------------------------------------------------------------------
   /**
    * @see unnamed.Canvas2#getInfo
    */
   public final GraphicsWrapper getInfo() {
     // When the tile is a PackedImage, toMutable throws a RuntimeException, so getInfo fails for
     // packed tiles.
     return new GraphicsWrapper(image.toMutable());
   }
}
