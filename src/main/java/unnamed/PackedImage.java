/*
 * Stores an image as one palette index byte per pixel in row-major order, and turns indexes into
 * colours through the palette only when pixels are read or drawn. Cropping and scaling build new
 * PackedImage objects that share the same palette array, while setSize swaps scaled pixels into
 * this object. Rotation and mutable canvases are not offered, so rotate and toMutable throw.
 */
package unnamed;

/**
 * A packed image is a memory efficient image encoding for pngs that have
 * a one byte per pixel format along with a palette.
 */
public class PackedImage extends Tile {
   private int width;
   private int height;

   /** Palette indexes, one byte per pixel. */
   byte[] pixels;

   /** Color palette for this image. */
   int[] palette;

   /**
    * Scratch buffer for drawPixels, sized to three rows of the widest image drawn so far; being
    * static, every instance shares it.
    */
   static int[] rowBuffer;
   
   //-------------------------------------------------------------------------
   /**
    * Constructor
    */
   public PackedImage(int w, int h, int[] palette, byte[] bytes) {
	  super(null);
      width = w;
      height = h;
      this.palette = palette;
      pixels = bytes;
   }
   
   //-------------------------------------------------------------------------
   /** * Copies a region into a new packed image. */
   public final Tile getSubImage(int x,int y,int w,int h,boolean fitBounds) {
	  // Each output index maps to source row y + count / w and column x + count % w; e.g. source
	  // width 10, x 2, y 1, w 3: count 4 gives (1 + 1) * 10 + 2 + 1 = 23.
	  byte newPixels[] = new byte[w * h];
	  for (int count = 0 ; count < newPixels.length ; count++) {
		  int idx;
		  idx = (count / w);
		  idx += y;
		  idx *= width;
		  idx += x;
		  idx += (count % w);
		  
		  newPixels[count] = pixels[idx];
      }
	  
	  return new PackedImage(w, h, palette, newPixels); 
   }

   //-------------------------------------------------------------------------
   /** * Not supported by packed images. */
   public final Tile rotate(int degrees) {
      throw new RuntimeException("The rotate method is not supported by Packed images at the moment");
   }
   
   //-------------------------------------------------------------------------
   /** * Packed images are immutable. */
   public final Canvas toMutable() {
      throw new RuntimeException("Packed image objects are immutable");
   }

   /**
    * @see unnamed.Tile#getWidth
    */
   public final int getWidth() {
      return width;
   }


   /**
    * @see unnamed.Tile#getHeight
    */
   public final int getHeight() {
      return height;
   }

   //-------------------------------------------------------------------------
   /**
    * Re-size image.
    */
   public void setSize(int newWidth, int newHeight) {
      pixels = ((PackedImage) scale(newWidth, newHeight)).pixels;
      width = newWidth;
      height = newHeight;
   }
   
   //-------------------------------------------------------------------------
   /**
    * @see unnamed.Tile#scale
    */
   public Tile scale(int newWidth, int newHeight) {
      
      int width2 = width;
      int height2 = height;
      
      if ((width2 != newWidth) || (height2 != newHeight)) {
         Dimension origS = new Dimension(newWidth, newHeight);
         getCachedScale(origS);
         PackedImage scaledImage = null;
         byte[] scaledPixels = resample(pixels, newWidth, newHeight);
         scaledImage = new PackedImage(newWidth, newHeight, palette, scaledPixels);
         cacheScale(origS, scaledImage);
         return scaledImage;
      } else {
         return this;
      }
   }

   /**
    * @see unnamed.Tile#copyPixelRows
    */
   protected final void copyPixelRows(int[] pixels2, int pixelsOff, int scanlength, int x, int y, int width2, int height2) {
      // idx starts at the region's top-left in the source and moves down one source row per pass,
      // while the destination row starts at pixelsOff plus row times width2.
      int idx = y * width + x;

      for(int x1 = 0; x1 < height2; ++x1) {
         int pidx = x1 * width2;

         for(int y1 = 0; y1 < width2; ++y1) {
            // The & 255 reads the byte as unsigned, so indexes 128 to 255 reach the upper palette
            // entries instead of going negative.
            int t = this.pixels[idx + y1] & 255;
            pixels2[pixelsOff + pidx + y1] = this.palette[t];
         }

         idx += width;
      }

   }

   /**
    * @see unnamed.Tile#drawPixels
    */
   protected void drawPixels(Canvas canvas, int x, int y) {
      // Rows are expanded three at a time, so the buffer must hold width * 3 colours.
      if (rowBuffer == null || rowBuffer.length < width * 3) {
         rowBuffer = new int[width * 3];
      }
  
      final int clipY = canvas.getClipY();
      final int clipYEnd = clipY + canvas.getClipHeight();
      int startY = 0;
      int endRow = this.height;
      // Only rows inside the canvas clip are expanded: startY skips rows above it and endRow stops
      // below it.
      if (clipY > y) {
         startY = clipY - y;
      }

      if (clipYEnd < y + this.height) {
         endRow = clipYEnd - y;
      }

      for(int row = startY; row < endRow; row += 3) {
         int idx = row * width;

         // The last batch may have fewer than three rows left.
         int rows = Math.min(3, this.height - row);

         int i = width * rows;

         for(int y1 = 0; y1 < i; ++y1) {
            int t = pixels[y1 + idx] & 255;
            rowBuffer[y1] = palette[t];
         }

         canvas.drawPixels(rowBuffer, 0, width, x, y + row, width, rows, true);
      }

   }

   //-------------------------------------------------------------------------
   /**
    * Resample a new image.
    *
    * @param pixels The original pixel data
    * @param newWidth New image width
    * @param newHeight New image height
    * @return The new pixel data
    */
   protected final byte[] resample(final byte[] pixels, final int newWidth, final int newHeight) {
      if (width != newWidth || height != newHeight) {
         final byte[] rv = new byte[newWidth * newHeight];
         // Steps are 16.16 fixed point, source pixels per output pixel; e.g. width 4 to 8 gives
         // ixStep 32768 (0.5), and starting at half a step, output columns 0 to 3 read source
         // columns 0, 0, 1, 1.
         final int ixStep = (width << 16) / newWidth;
         final int iyStep = (height << 16) / newHeight;
         int ix = ixStep / 2;
         int iy = iyStep / 2;

         for(int x = 0; x < newWidth; ++x) {
            int xpix = ix >> 16;

            for(int y = 0; y < newHeight; ++y) {
               int ypix = iy >> 16;
               int oidx = x + y * newWidth;
               int idx = xpix + ypix * width;
               // Any index outside either array is skipped, leaving that output byte at 0.
               if (oidx >= 0 && oidx < rv.length && idx >= 0 && idx < pixels.length) {
                  rv[oidx] = pixels[idx];
               }
               iy += iyStep;
            }

            ix += ixStep;
            // Resetting iy makes each output column start again from the top source row.
            iy = iyStep / 2;
         }

         return rv;
      } else {
         return pixels;
      }
   }

   /**
    * @see unnamed.Tile#toIntArray()
    */
   protected final int[] toIntArray() {
      // Expands each palette index into its colour, one int per pixel in row-major order.
      int[] rv = new int[width * height];

      for(int i = 0; i < rv.length; ++i) {
         int t = pixels[i] & 255;
         rv[i] = palette[t];
      }

      return rv;
   }

}
