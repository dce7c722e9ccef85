package unnamed;

/**
 * A pen colour and the colour source the rasterizer reads it from.
 */
public final class Color {
	/** The colour as 0xAARRGGBB. */
	public final int value;
	public final ColorSource palette;

	/**
	 * As with MIDP's processAlpha, false means the colour is fully opaque whatever its alpha byte
	 * says.
	 */
	public Color(int value, boolean processAlpha) {
		this.value = processAlpha ? value : value | 0xFF000000;
		this.palette = new IndexValue(this.value);
	}
}
