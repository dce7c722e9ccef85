package unnamed;

/**
 * InvMixColumns by byte, for turning encryption round keys into decryption round keys. Table 0
 * holds 0e·b, 09·b, 0d·b and 0b·b (products in GF(2^8)) packed low byte first; table k is table 0
 * rotated left by 8k bits.
 */
final class InvMixColumnTables
{
	static long[][] tables = new long[4][256];

	static {
		for (int b = 0; b < 256; b++) {
			long w = mul(0x0e, b) | mul(0x09, b) << 8 | mul(0x0d, b) << 16 | (long) mul(0x0b, b) << 24;
			for (int k = 0; k < 4; k++) {
				tables[k][b] = w;
				w = (w << 8 | w >>> 24) & 0xFFFFFFFFL;
			}
		}
	}

	/**
	 * Product of a and b in GF(2^8) with the AES polynomial x^8 + x^4 + x^3 + x + 1.
	 */
	static int mul(int a, int b) {
		int p = 0;
		while (b != 0) {
			if ((b & 1) != 0) {
				p ^= a;
			}
			a <<= 1;
			if ((a & 0x100) != 0) {
				a ^= 0x11b;
			}
			b >>= 1;
		}
		return p;
	}

	private InvMixColumnTables() {
	}
}
