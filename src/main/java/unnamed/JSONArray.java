package unnamed;

import java.util.Vector;

/**
 * A JSONArray is an ordered sequence of values. Its external text form is a
 * string wrapped in square brackets with commas separating the values.
 * <p>
 * The constructors are forgiving in the texts they will accept:
 * <ul>
 * <li>An extra <code>,</code>&nbsp;<small>(comma)</small> may appear just
 *     before the closing bracket.</li>
 * <li>The <code>null</code> value will be inserted when there
 *     is <code>,</code>&nbsp;<small>(comma)</small> elision.</li>
 * <li>Values can be separated by <code>;</code> <small>(semicolon)</small> as
 *     well as by <code>,</code> <small>(comma)</small>.</li>
 * </ul>
 */
public final class JSONArray {
	/**
	 * The list where the JSONArray's values are kept.
	 */
	private Vector elements = new Vector();

	/**
	 * Construct an empty JSONArray.
	 */
	public JSONArray() {
	}

	/**
	 * Construct a JSONArray from a source JSON text.
	 * @param source A string that begins with <code>[</code>
	 * @throws ParseException If there is a syntax error.
	 */
	public JSONArray(String source) throws ParseException {
		this(new JSONTokener(source));
	}

	/**
	 * Construct a JSONArray from a JSONTokener.
	 * @param x A JSONTokener
	 * @throws ParseException If there is a syntax error.
	 */
	JSONArray(JSONTokener x) throws ParseException {
		this();
		// The text must start with '['. "[]" yields an empty array.
		if (x.nextClean() != '[') {
			throw x.syntaxError("A JSONArray text must start with '['");
		}
		if (x.nextClean() != ']') {
			x.back();
			for (;;) {
				// A comma where a value is expected stores a null. The comma is pushed back so the
				// separator switch below reads it.
				if (x.nextClean() == ',') {
					x.back();
					elements.addElement(null);
				} else {
					x.back();
					elements.addElement(x.nextValue());
				}
				// Both ';' and ',' separate values. A separator followed directly by ']' ends the
				// array, so "[1,,2,]" yields 1, null and 2.
				switch (x.nextClean()) {
					case ';':
					case ',':
						if (x.nextClean() == ']') {
							return;
						}
						x.back();
						break;
					case ']':
						return;
					default:
						throw x.syntaxError("Expected a ',' or ']'");
				}
			}
		}
	}

	/**
	 * Make a string from the contents of this JSONArray. The
	 * <code>separator</code> string is inserted between each element. The
	 * string is not bracketed.
	 * @param separator A string that will be inserted between the elements.
	 * @return a string.
	 * @throws ParseException If a value cannot be written.
	 */
	private String join(String separator) throws ParseException {
		int len = length();
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < len; i += 1) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(JsonObject.valueToString(elements.elementAt(i)));
		}
		return sb.toString();
	}

	/**
	 * Get the number of elements in the JSONArray, included nulls.
	 *
	 * @return The length (or size).
	 */
	public final int length() {
		return elements.size();
	}

	/**
	 * Get the object value associated with an index.
	 * @param index
	 *  The index must be between 0 and length() - 1.
	 * @return An object value, or null if the index is out of range.
	 */
	public final Object getItem(int index) {
		// An index out of range returns null, which cannot be told apart from a stored null.
		return (index >= 0 && index < length()) ? 
			elements.elementAt(index) : null;
	}

	/**
	 * Append an object value. This increases the array's length by one.
	 * @param value An object value.
	 * @return this.
	 */
	public final JSONArray put(Object value) {
		elements.addElement(value);
		return this;
	}

	/**
	 * Make a JSON text of this JSONArray. For compactness, no
	 * unnecessary whitespace is added. If it is not possible to produce a
	 * JSON text then null will be returned instead.
	 *
	 * @return a printable, displayable, transmittable
	 *  representation of the array.
	 */
	public final String toString() {
		// Returns null instead of throwing when any element cannot be written.
		try {
			return '[' + join(",") + ']';
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Make a prettyprinted JSON text of this JSONArray.
	 * @param indentFactor The number of spaces to add to each level of
	 *  indentation.
	 * @param indent The indention of the top level.
	 * @return a printable, displayable, transmittable
	 *  representation of the array.
	 * @throws ParseException If a value cannot be written.
	 */
	final String toJsonString(int indentFactor, int indent) throws ParseException {
		// A single element stays on one line. With more elements, each goes on its own line at
		// indent + indentFactor and the closing bracket goes at indent. For example, [1,2] with
		// factor 2 and indent 0 gives "[\n  1,\n  2\n]".
		int i;
		int n = elements.size();

		if (n == 0) {
			return "[]";
		}
		StringBuffer sb = new StringBuffer("[");
		if (n == 1) {
			sb.append(JsonObject.valueToStringIndented(elements.elementAt(0),
				indentFactor, indent));
		} else {
			int newindent = indent + indentFactor;
			sb.append('\n');
			for (i = 0; i < n; i += 1) {
				if (i > 0) {
					sb.append(",\n");
				}
				for (int j = 0; j < newindent; j += 1) {
					sb.append(' ');
				}
				sb.append(JsonObject.valueToStringIndented(elements.elementAt(i),
					indentFactor, newindent));
			}
			sb.append('\n');
			for (i = 0; i < indent; i += 1) {
				sb.append(' ');
			}
		}
		sb.append(']');
		return sb.toString();
	}
	
	/**
	 * Navigate the specified JSONArray
	 * @param array the array to start from
	 * @param path the path tokens
	 * @param start index of the first token to use
	 * @return the object reached by the path, or null
	 */
	static JsonObject navigate(JSONArray array, Vector path, int start) throws ParseException {
		// Path tokens must come in the sequence "[", index, "]", then "." or "[". For example,
		// "[", "0", "]", "." continues into element 0 as an object. The result is null if the
		// array is null, the index is out of range, the element has the wrong type, or start is
		// past the end.
		if (array == null) {
			return null;
		}
		int size = path.size();
		for (int i = start; i < size; ++ i) {
			String element = (String)path.elementAt(i);
			switch (element.charAt(0)) {
				case '.':
					throw new ParseException("Syntax error: must start with an array: " + element);
				case '[':
		        {
					if (i + 1 >= size) {
						throw new ParseException("Syntax error: array must be followed by a dimension: " + element);
					}
					String dimToken = (String)path.elementAt(i + 1);
					int dim = 0;
					try {
						dim = Integer.parseInt(dimToken);
					} catch (NumberFormatException e) {
						throw new ParseException("Syntax error: illegal array dimension: " + dimToken);
					}
					if (i + 2 >= size) {
						throw new ParseException("Syntax error: array dimension must be closed: " + dimToken);
					}
					String closeToken = (String)path.elementAt(i + 2);
					if (closeToken.length() != 1 || closeToken.charAt(0) != ']') {
						throw new ParseException("Syntax error: illegal close of array dimension: " + closeToken);
					}
					if (i + 3 >= size) {
						throw new ParseException("Syntax error: array close must be followed by a separator or array open: " + closeToken);
					}
					String separator = (String)path.elementAt(i + 3);
					if (separator.length() != 1 && separator.charAt(0) != '.' && separator.charAt(0) != '[') {
						throw new ParseException("Syntax error: illegal separator after array: " + separator);
					}
					// i now points at the separator, and navigation continues from the token after
					// it.
					i += 3;
					if (separator.charAt(0) == '.') {
						Object o = array.getItem(dim);
						return JsonObject.navigate(o instanceof JsonObject ? (JsonObject)o : null, path, i + 1);
					} else if (separator.charAt(0) == '[') {
						Object o = array.getItem(dim);
						return navigate(o instanceof JSONArray ? (JSONArray)o : null, path, i + 1);
					} else {
						throw new ParseException("Syntax error: illegal token after array: " + separator);
					}
				}
				default:
					throw new ParseException("Syntax error: unknown delimiter: " + element);
			}
		}
		return null;
	}
	
	/**
	 * Count array size using a simple JavaScript-like syntax
	 * @param path the path expression
	 * @return the count of the specified JSON array matching the specified path expression
	 * @throws ParseException If the path has a syntax error.
	 */
	public final int getCountFromPath(String path) throws ParseException {
		// An empty path counts this array. Otherwise the path leads to a parent object and the
		// last token names the array inside it. Any missing step gives 0.
		Vector tokens = new PathTokenizer(path).tokenize();
		JsonObject parent;
		JSONArray array = tokens.isEmpty() ? this
				: (parent = navigate(this, tokens, 0)) == null ? null
						: parent.getJsonArray((String) tokens.lastElement());
		if (array == null) {
			return 0;
		}
		return array.length();
	}
}
