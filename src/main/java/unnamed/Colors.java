/*
 * Holds shared colour constants as 0xAARRGGBB ints.
 */
package unnamed;

public final class Colors {
	/**
	 * Transparent white.
	 */
	public static final int CLEAR = 0x00FFFFFF;

	/**
	 * Private, so no instances can be created.
	 */
	private Colors() {
	}
}
