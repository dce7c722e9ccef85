package unnamed;

/**
 * Scanline rasterizer. It records the edge crossings of a path, sorts them
 * and fills the covered spans into the pixels array. <br/>
 * The pixels array is initialized to 1x1 so that it is never null.
 */
final class SpanRasterizer extends PathConsumer {

    /**
	 * Pixels. After <b>render</b> method is invoked, the array contains the
     * result.
	 */
	int[] pixels = null;

    /**
	 * Affine target. This affine matrix transforms absolute coordinates to
     * pixel coordinates.
	 */
	private AffineMatrix target = null;

    /** Drawing color. */
	private ColorSource colorSource = null;

	/** Recorded edge crossings. */
	private static int[] sortKeys = null;

    /** Sorting work area. */
	private static int[] sortTemp = null;

    /** Count array for radix sort. */
	private static int[] bucketCounts = new int[256];

    /** Offset array for radix sort. */
	private static int[] bucketOffsets = new int[256];

    /** Last current point. */
    private IntPoint lastPoint;

	/** Pixel columns. */
	private int width = 0;

    /** Pixel rows. */
    private int height = 0;

    /** Span drawing mode. */
	private int mode = 1;

	/** Number of recorded crossings. */
	private int segmentCount = 0;

    // Bounding rectangle of the points of the path
	private int minX = 2147483646, maxX = -2147483646, minY = 2147483646, maxY = -2147483646;

    // Clipping rectangle
	private int clipX = 0, clipY = 0, clipWidth = 0, clipHeight = 0;

    /** Empty path. */
	public SpanRasterizer() {
	    // The w and h arguments are ignored; the 1x1 size keeps pixels non-null.
	    this(1, 1);
	}

	/**
     * Private constructor.
     * @param w width.
     * @param h height.
     */
   	private SpanRasterizer(final int w, final int h) {
   	    setSize(1, 1, 1);
        // These buffers are static and shared by all instances; every construction replaces them.
        sortKeys = new int[4096];
        sortTemp = new int[4096];
	}

    /** Renders the path into the pixels array. */
    public final void render(final PathBuilder path, final AffineMatrix target, final ColorSource colorSource, final int fillMode) {

	    int c, c1, parity, prevC = 0, count;
	    final int BucketMask = 255;
	    int key, bucket, offset, pending;
	    int winding, line;
		int[] rendered_points;
		int[] srcArray;
		int[] dstArray;

        // Store the transformation.
		this.target = target;

		// Replay the path to collect the edge crossings.
		segmentCount = 0;
		// fillMode 1 fills by even-odd, folding the coverage below; 2 by non-zero winding, clamping it.
		mode = fillMode;
		path.replay(this);

		// Sort (by key)
		rendered_points = sortKeys;

		// Perform Radix Sort
		srcArray = rendered_points;
		dstArray = sortTemp;
		count = segmentCount;

		// Four stable 8-bit passes sort the keys by row, then column, then direction. After an
		// even number of swaps the result is back in srcArray.
		for (int shift = 0; shift <= 24; shift += 8) {
			for (c = 0; c <= BucketMask; c++)
				bucketCounts[c] = 0;
			for (c = 0; c < count; c++)
				bucketCounts[srcArray[c] >> shift & BucketMask]++;
			offset = 0;
			for (c = 0; c <= BucketMask; c++) {
				bucketOffsets[c] = offset;
				offset = offset + bucketCounts[c];
			}
			for (c = 0; c < count; c++)
				dstArray[bucketOffsets[srcArray[c] >> shift & BucketMask]++] = srcArray[c];
			final int[] swap = srcArray;
			srcArray = dstArray;
			dstArray = swap;
		}

		this.colorSource = colorSource;
		if (this.target != null) {
			this.colorSource.reset(this.target);
		}

		// One extra pass with key 0 flushes the last pending span.
		for (winding = 0, line = 0, parity = 0, pending = 0, c1 = 0, count = 0; count <= segmentCount; count++) {
			key = count == segmentCount ? 0 : srcArray[count];

            bucket = key >> 17 & 2047;
			c = key >> 5 & 4095;

			// Key layout: bits 17 and up hold the row, bits 5 to 16 the pixel column, bits 1 to 4
			// the sixteenth within it, and bit 0 the direction.
			if (c != c1 || bucket != line) {
				int degree;

				// Each of the four sub-rows adds 64 for full coverage. Winding 4 gives 4 * 256 / 4
				// = 256, which is clamped to 255.
				if ((degree = prevC * 256 / 4 + pending * 256 / 60 + parity * 256 / 60) != 0)
				{

					if (mode == 1)
						degree = (degree & 256) != 0 ? 255 - (degree & 255) : degree & 255;
					else
						degree = FixedMath.min(255, FixedMath.abs(degree));
					if (degree != 0) {
						blendSpan(c1, line, 1, degree);
					}
				}

				// Fill the span between crossings on the same scanline
				prevC = winding;
				if (bucket == line) // If we are still on the same scanline
				{
					if (winding != 0 && (degree = winding * 256 / 4) != 0) {
						if (mode == 1)
							degree = (degree & 256) != 0 ? 255 - (degree & 255) : degree & 255;
						else
							degree = FixedMath.min(255, FixedMath.abs(degree));
						if (degree != 0) {
							blendSpan(c1 + 1, line, c - c1 - 1, degree);
						}
					}
				} else {
					// A new row resets the winding count, so spans never carry over between rows.
					line = bucket;
					prevC = 0;
					winding = 0;
				}

				c1 = c;
				pending = 0;
				parity = 0;
			}

			if ((key & 1) != 0) {
				winding++;
				// 15 minus the sixteenth is the part of the pixel to the right of the crossing.
				pending = pending + (~(key >> 1) & 15);
			} else {
				winding--;
				parity = parity - (~(key >> 1) & 15);
			}
		}

		// Cleared so that later addPoint calls outside render do not transform points.
		this.colorSource = null;
		this.target = null;
	}

	public final void setSize(final int width, final int height, final int depth) {
        pixels = new int[width * height];
        this.width = width;
        this.height = height;
        setClip(0, 0, width, height);
    }

    public final void fill(final int color) {
        for (int idx = 0; idx < pixels.length; idx++) {
            pixels[idx] = color;
        }
        setClip(0, 0, width, height);
    }

    /**
     * Keeps a transformed copy as the start of the next edge; the untransformed point goes to the
     * superclass.
     */
    public final void addPoint(final IntPoint p) {
        lastPoint = new IntPoint(p);

        if (target != null) {
			lastPoint.transform(target);
		}

        super.addPoint(p);
    }

    public final void appendPoint(final IntPoint p) {
        final IntPoint p2 = new IntPoint(p);

		// Track the bounding rectangle of the path points.
        minX = FixedMath.min(minX, getCurrent().xCoord);
        maxX = FixedMath.max(maxX, p.xCoord);
		minY = FixedMath.min(minY, getCurrent().yCoord);
		maxY = FixedMath.max(maxY, p.yCoord);

		if (target != null) {
            p2.transform(target);
        }

		{
			int x0, y0, x1, y1, left, right, top, bottom, sy0, sy1, numer, denom, step, realX, dir, err, limit, jump;

			// Use target transformation
			x0 = lastPoint.xCoord;
            y0 = lastPoint.yCoord;
			x1 = p2.xCoord;
			y1 = p2.yCoord;

			// x >> 12 keeps four fractional bits more than >> 16, and y << 2 >> 16 keeps two,
			// giving sixteenth columns and quarter rows.
			left = FixedMath.min(x0 >> 12, x1 >> 12);
			right = FixedMath.max(x0 >> 12, x1 >> 12);
			sy0 = y0 << 2 >> 16;
			sy1 = y1 << 2 >> 16;
	    	top = FixedMath.min(sy0, sy1);
			bottom = FixedMath.max(sy0, sy1);

			step = (x0 < x1 && y0 < y1) || (x0 >= x1 && y0 >= y1) ? 1 : -1;
			realX = step == 1 ? left : right;
			dir = y0 < y1 ? 1 : 0;

			// Only edges that touch the visible rows are recorded.
			if ((top >= 0 || bottom >= 0) && (top < height << 2 || bottom < height << 2)) {
				numer = FixedMath.abs(right - left);
				denom = FixedMath.abs(bottom - top);
				err = denom;

				limit = FixedMath.min(bottom, height << 2);

				for (int sy = top; sy < limit; sy++) {
					if (sy >= 0) {
						// Grows both arrays to a multiple of 2048: at 4096 entries, blocks becomes
						// 3, giving 6144. sortTemp must match, because the radix sort writes into
						// it.
						if (segmentCount >= sortKeys.length) {
							int blocks;
							blocks = segmentCount / 2048;
							if ((segmentCount + 1) % 2048 != 0) blocks++;

							sortTemp = new int[blocks * 2048];
							System.arraycopy(sortKeys, 0, sortTemp, 0, segmentCount);

							sortKeys = new int[blocks * 2048];
							System.arraycopy(sortTemp, 0, sortKeys, 0, segmentCount);

							System.gc();
							System.gc();
						}

						sortKeys[segmentCount++] = sy / 4 << 17 | FixedMath.max(0, FixedMath.min(width * 16 - 1, realX)) << 1 | dir;

					}

					// Steps x by whole sixteenths when the error passes denom, so steep and
					// shallow edges both advance correctly.
					if ((err += numer) > denom) {
						jump = (err - 1) / denom;
						realX += step * jump;
						err -= denom * jump;
					}
				}
			}
		}

        // The transformed end becomes the start of the next edge.
        lastPoint = p2;
        super.appendPoint(p);
    }

    public final void setClip(final int x, final int y, final int w, final int h) {
        this.clipX = x;
        this.clipY = y;
        this.clipHeight = h;
        this.clipWidth = w;
    }

    /**
     * Blends the current color, scaled by the given alpha, into a horizontal
     * span of pixels inside the clipping rectangle.
	 */
	private void blendSpan(final int x, final int y, final int width, final int alpha) {
	    int i, currentPixel, backPixel1 = 0, backPixel2;

	    // The span alpha scales the source alpha: source 255 with alpha 128 gives 127.
	    final int d = colorSource.computeValue();
	    final int color =
	        (d >>> 24) * alpha >> 8 << 24 | d & 16777215;
	    // A destination of 0 takes the color, so the reuse below starts from that pair.
	    backPixel2 = color;

	    for (i = 0; i < width; i++) {
            if (clipX <= x + i
                && x + i <= clipX + clipWidth
                && clipY <= y
                && y <= clipY + clipHeight) {

    			currentPixel = pixels[x + i + y * this.width];
    
    			// A run of identical destination pixels reuses the previous blended result instead
    			// of blending again.
    			if (backPixel1 != currentPixel) {
    			    final int srcAlpha = color >>> 24;
    			    int blended;
    			    // An opaque source, or a destination of 0, takes the color directly.
    			    if (srcAlpha != 255 && currentPixel != 0) {
    			        if (srcAlpha == 0) {
    			            blended = currentPixel;
    			        } else {
    			            final int dstInv = 255 - (currentPixel >>> 24);
    			            final int srcInv = 255 - srcAlpha;
    			            // 65025 is 255 * 255, so the result alpha is 255 squared minus the
    			            // product of both inverse alphas, shifted down by 8.
    			            blended = 65025 - dstInv * srcInv >> 8 << 24
    			                | (currentPixel >> 16 & 0xff) * srcInv + (color >> 16 & 0xff) * srcAlpha >> 8 << 16
    			                | (currentPixel >> 8 & 0xff) * srcInv + (color >> 8 & 0xff) * srcAlpha >> 8 << 8
    			                | (currentPixel & 0xff) * srcInv + (color & 0xff) * srcAlpha >> 8;
    			        }
    			    } else {
    			        blended = color;
    			    }
    			    pixels[x + i + y * this.width] = blended;
    			}
    			else
    				pixels[x + i + y * this.width] = backPixel2;
    			backPixel1 = currentPixel;
    			backPixel2 = pixels[x + i + y * this.width];
    		}
    	}
    }
}
