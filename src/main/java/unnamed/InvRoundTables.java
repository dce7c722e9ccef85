package unnamed;

/**
 * One inverse round by byte: the inverse S-box (LookupTables' table 0) followed by
 * InvMixColumns, so table k at b is InvMixColumnTables' table k at InvSbox[b].
 */
final class InvRoundTables
{
	static long[][] tables = new long[4][256];

	static {
		for (int k = 0; k < 4; k++) {
			for (int b = 0; b < 256; b++) {
				tables[k][b] = InvMixColumnTables.tables[k][(int) LookupTables.tables[0][b]];
			}
		}
	}

	private InvRoundTables() {
	}
}
