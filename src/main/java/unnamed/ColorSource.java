package unnamed;

/**
 * Source of the colour the rasterizer blends into each span.
 */
public abstract class ColorSource {

	/**
	 * Called with the rasterizer's transform before a render that has one; a plain colour
	 * ignores it.
	 */
	public void reset(AffineMatrix target) {
	}

	/**
	 * @return the colour as 0xAARRGGBB
	 */
	public abstract int computeValue();
}
