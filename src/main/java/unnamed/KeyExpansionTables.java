package unnamed;

/**
 * The forward S-box for the key schedule: table k at b is Sbox[b] shifted left by 8k bits. The
 * S-box is read off as the inverse of LookupTables' table 0, the inverse S-box.
 */
final class KeyExpansionTables
{
	static long[][] tables = new long[4][256];

	static {
		for (int b = 0; b < 256; b++) {
			int s = (int) LookupTables.tables[0][b];
			for (int k = 0; k < 4; k++) {
				tables[k][s] = (long) b << (8 * k);
			}
		}
	}

	private KeyExpansionTables() {
	}
}
