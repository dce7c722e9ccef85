package unnamed;

/**
 * A JSONTokener takes a source string and reads characters and values from it. It is used by the
 * JsonObject and JSONArray constructors to parse JSON source strings.
 */
final class JSONTokener {
	/**
	 * The index of the next character. It may pass the end of the source, so that back() after
	 * reading the end steps back onto the end again.
	 */
	private int index;

	/**
	 * The source string being tokenized.
	 */
	private final String source;

	/**
	 * Construct a JSONTokener from a string.
	 * @param s A source string.
	 */
	JSONTokener(String s) {
		this.index = 0;
		this.source = s;
	}

	/**
	 * Back up one character, so that the last character read is read again.
	 */
	final void back() {
		if (index > 0) {
			index -= 1;
		}
	}

	/**
	 * Get the next character in the source string.
	 * @return The next character, or 0 past the end of the source string.
	 */
	final char next() {
		char c = index < source.length() ? source.charAt(index) : 0;
		index += 1;
		return c;
	}

	/**
	 * Get the next char in the string, skipping whitespace.
	 * @return A character, or 0 if there are no more characters.
	 */
	final char nextClean() {
		for (;;) {
			char c = next();
			if (c == 0 || c > ' ') {
				return c;
			}
		}
	}

	/**
	 * Return the characters up to the next close quote character. The escapes \b \t \n \f \r \"
	 * \' \\ \/ and \\uXXXX are decoded.
	 * @param quote The quoting character, either " or '.
	 * @return A String.
	 * @throws ParseException Unterminated string or bad escape.
	 */
	private String nextString(char quote) throws ParseException {
		StringBuffer sb = new StringBuffer();
		for (;;) {
			char c = next();
			switch (c) {
				case 0:
				case '\n':
				case '\r':
					throw syntaxError("Unterminated string");
				case '\\':
					c = next();
					switch (c) {
						case 'b':
							sb.append('\b');
							break;
						case 't':
							sb.append('\t');
							break;
						case 'n':
							sb.append('\n');
							break;
						case 'f':
							sb.append('\f');
							break;
						case 'r':
							sb.append('\r');
							break;
						case 'u':
							if (index + 4 > source.length()) {
								throw syntaxError("Illegal escape.");
							}
							try {
								sb.append((char)Integer.parseInt(source.substring(index, index + 4), 16));
							} catch (NumberFormatException e) {
								throw syntaxError("Illegal escape.");
							}
							index += 4;
							break;
						case '"':
						case '\'':
						case '\\':
						case '/':
							sb.append(c);
							break;
						default:
							throw syntaxError("Illegal escape.");
					}
					break;
				default:
					if (c == quote) {
						return sb.toString();
					}
					sb.append(c);
			}
		}
	}

	/**
	 * Get the next value. The value can be a Boolean, Integer, Long, Double, String, JsonObject,
	 * JSONArray or JsonObject.NULL. Unquoted text that is not a number, true, false or null is
	 * returned as a String, so unquoted keys can be read.
	 * @return An object.
	 * @throws ParseException If syntax error.
	 */
	final Object nextValue() throws ParseException {
		char c = nextClean();
		switch (c) {
			case '"':
			case '\'':
				return nextString(c);
			case '{':
				back();
				return new JsonObject(this);
			case '[':
				back();
				return new JSONArray(this);
		}

		// Accumulate characters until a delimiter or the end of the text.
		StringBuffer sb = new StringBuffer();
		while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
			sb.append(c);
			c = next();
		}
		back();

		String s = sb.toString().trim();
		if (s.length() == 0) {
			throw syntaxError("Missing value");
		}
		if (s.equals("true")) {
			return Boolean.TRUE;
		}
		if (s.equals("false")) {
			return Boolean.FALSE;
		}
		if (s.equals("null")) {
			return JsonObject.NULL;
		}

		// A number is kept as an Integer when it fits, then as a Long, otherwise as a Double.
		char b = s.charAt(0);
		if ((b >= '0' && b <= '9') || b == '.' || b == '-' || b == '+') {
			try {
				return new Integer(Integer.parseInt(s));
			} catch (NumberFormatException e) {
			}
			try {
				return new Long(Long.parseLong(s));
			} catch (NumberFormatException e) {
			}
			try {
				return new Double(Double.parseDouble(s));
			} catch (NumberFormatException e) {
			}
		}
		return s;
	}

	/**
	 * Make a ParseException to signal a syntax error.
	 * @param message The error message.
	 * @return A ParseException object, suitable for throwing
	 */
	final ParseException syntaxError(String message) {
		return new ParseException(message + " at character " + index);
	}
}
