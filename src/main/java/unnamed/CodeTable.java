/*
 * Holds a public constant table of sixteen ints in a class that cannot be instantiated.
 */
package unnamed;

public final class CodeTable {
	
    public static final int[] codeTable = {
		0, 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0
	};

    private CodeTable() {
    	
    }
}
