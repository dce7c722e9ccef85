package unnamed;

public final class Colors {
	/**
	 * Transparent white. It must not be 0: SpanRasterizer's blendSpan takes a destination pixel
	 * of 0 as already blended and leaves it untouched.
	 */
	public static final int CLEAR = 0x00FFFFFF;

	private Colors() {
	}
}
