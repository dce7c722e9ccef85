package unnamed;

import java.util.Vector;

/**
 * Path tokenizer of a string path.
 */
final class PathTokenizer {
	/**
	 * The path being tokenized.
	 */
	private final String path;
	private final int pathLength;

	/**
	 * Current position
	 */
	private int position;


	/**
	 * Determines whether or not the specified char is a path separator.
	 * @return true if sep is a separtor.
	 */
	static boolean isSeparator(final char sep){
		switch(sep){
		case '.':
		case '[':
		case ']':
			return true;
		default:return false;
		}
	}

	PathTokenizer(String s) {
		if(s == null){
			throw new IllegalArgumentException("path cannot be null");
		}
		this.path = s;
		this.pathLength = this.path.length();
		// reset current position
		this.position = 0;
	}

	/**
	 * Creates a vector of tokens
	 */
	final Vector tokenize(){
		final Vector result = new Vector();
		// Position is reset so tokenize can run more than once on the same path.
		position = 0;
		// Stops at the first empty token, which happens only at the end of the path because every
		// other token holds at least one character.
		for(String tok = nextToken();!"".equals(tok); tok = nextToken()){
			result.addElement(tok);
		}

		return result;
	}



	private String nextToken() {
		// always starts with element name
		final StringBuffer buf = new StringBuffer();
		if(this.position >= pathLength)
			return buf.toString();

		// handle the separators
		char curr = path.charAt(this.position);

		// get its value
		if(isSeparator(curr)) {
			this.position++;
			buf.append(curr);
			return buf.toString();
		}

		int i;
		for(i = this.position;i < pathLength; i++) {
			curr = path.charAt(i);
			if(isSeparator(curr)) {
				this.position = i;
				return buf.toString();
			}

			buf.append(curr);
		}

		// end of the string
		this.position = pathLength;
		return buf.toString();
	}
}; // end class
