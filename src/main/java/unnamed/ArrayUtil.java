package unnamed;

public final class ArrayUtil {

	private ArrayUtil() {
	}

	/**
	 * Returns a new array of the given length holding the leading values of a; a longer array is
	 * padded with zeros, a shorter one cut.
	 */
	public static int[] resize(int[] a, int length) {
		int[] out = new int[length];
		System.arraycopy(a, 0, out, 0, Math.min(a.length, length));
		return out;
	}
}
