/*
 * A JSON object stored in a Hashtable that parses itself from a tokener and writes itself back as
 * compact or indented text. Storing a null value removes the key, and NaN or infinite numbers are
 * rejected. Lookups by dotted path such as a.b[0].c go through navigate, which walks nested
 * objects and array items and returns the object holding the last key; the getXByPath methods then
 * read that key. The numeric getters accept any boxed number or numeric string and truncate to
 * int.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class JsonObject
{
  /**
   * Shared sentinel instance created once in the static block.
   */
  public static final Object NULL;
  
  /**
   * Keys are Strings, and output key order follows the Hashtable's enumeration.
   */
  private Hashtable map = new Hashtable();
  
  static
  {
    new Boolean(true);
    new Boolean(false);
    NULL = new NullValue(null);
  }
  
  public JsonObject() {}
  
  /**
   * Reads key/value pairs until the closing brace. For example, {a:1,b=>2;} stores a and b, and a
   * ';' or ',' directly before the '}' is accepted.
   */
  JsonObject(JSONTokener reader)
    throws ParseException
  {
    String key = null;
    
    if (reader.nextClean() != '{') {
      throw reader.syntaxError("A JSONObject text must begin with '{'");
    }
    for (;;)
    {
      switch (reader.nextClean())
      {
      // A zero char from nextClean() marks the end of input before the closing brace.
      case 0: 
        throw reader.syntaxError("A JSONObject text must end with '}'");
      case '}': 
        return;
      default: 
        // The char just read by nextClean() is the first char of the key, so it is stepped back over
        // before nextValue() reads the key.
        reader.back();
        key = reader.nextValue().toString();
      }
      // a key may be followed by ':', '=' or "=>"
      char c;
      if ((c = reader.nextClean()) == '=')
      {
        // Any char other than '>' after '=' is pushed back so that nextValue sees it.
        if (reader.next() != '>') {
          reader.back();
        }
        
      }
      else if (c != ':') {
        throw reader.syntaxError("Expected a ':' after a key");
      }
      // putInternal drops the key when the value is null and throws on non-finite numbers. A later
      // duplicate key overwrites the earlier one.
      putInternal(key, reader.nextValue());
      

      switch (reader.nextClean())
      {
      case ';': 
      case ',': 
        // After a separator, a '}' ends the object; any other char is pushed back for the next
        // key.
        if (reader.nextClean() == '}') {
          return;
        }
        reader.back();
        break;
      case '}': 
        return;
      default: 
        throw reader.syntaxError("Expected a ',' or '}'");
      }
    }
  }
  
  public JsonObject(String source)
    throws ParseException
  {
    this(new JSONTokener(source));
  }
  
  /**
   * The first value is stored as is, and a second turns the entry into an array. For example,
   * accumulate("k",1) then ("k",2) gives [1,2], and a third call with 3 appends to that array.
   */
  public final JsonObject accumulate(String key, Object value)
    throws ParseException
  {
    checkFinite(value);
    Object o;
    if ((o = get(key)) == null)
    {
      putInternal(key, value);
    }
    else if ((o instanceof JSONArray))
    {
      ((JSONArray)o).put(value);
    }
    else
    {
      putInternal(key, new JSONArray().put(o).put(value));
    }
    
    return this;
  }
  
  /**
   * Throws ParseException when the key is absent or null, since get returns null for both.
   */
  private Object require(String key)
    throws ParseException
  {
    Object o;
    if ((o = get(key)) == null) {
      throw new ParseException("JSONObject[" + quote(key) + "] not found.");
    }
    return o;
  }
  
  /**
   * Widens any boxed number to double. A String is parsed with Double.valueOf, so "2.5" gives 2.5;
   * an unparsable string or any other type throws.
   */
  private double getDouble(String key)
    throws ParseException
  {
    Object o;
    if ((o = require(key)) instanceof Byte) {
      return ((Byte)o).byteValue();
    }
    if ((o instanceof Short)) {
      return ((Short)o).shortValue();
    }
    if ((o instanceof Integer)) {
      return ((Integer)o).intValue();
    }
    if ((o instanceof Long)) {
      return ((Long)o).longValue();
    }
    if ((o instanceof Float)) {
      return ((Float)o).floatValue();
    }
    if ((o instanceof Double)) {
      return ((Double)o).doubleValue();
    }
    if ((o instanceof String)) {
      try
      {
        return Double.valueOf((String)o).doubleValue();
      }
      catch (Exception e)
      {
        throw new ParseException("JSONObject[" + quote(key) + "] is not a number.");
      }
    }
    
    throw new ParseException("JSONObject[" + quote(key) + "] is not a number.");
  }
  
  public final int size()
  {
    return this.map.size();
  }
  
  /**
   * Trailing zeros are removed only when a '.' appears past index 0 and there is no exponent. So
   * "2.500" becomes "2.5" and "3.0" becomes "3", while "100" and "1.0E10" stay as they are.
   */
  private static String numberToString(Object number)
    throws ParseException
  {
    if (number == null) {
      throw new ParseException("Null pointer");
    }
    checkFinite(number);
    

    String string = number.toString();
    if ((string.indexOf('.') > 0) && (string.indexOf('e') < 0) && (string.indexOf('E') < 0))
    {
      while (string.endsWith("0"))
      {
        string = string.substring(0, string.length() - 1);
      }
      if (string.endsWith(".")) {
        string = string.substring(0, string.length() - 1);
      }
    }
    
    return string;
  }
  
  /**
   * A null key yields null instead of the exception Hashtable.get would throw.
   */
  public final Object get(String key)
  {
    if (key == null) {
      return null;
    }
    return this.map.get(key);
  }
  
  /**
   * Never throws: a missing or non-numeric value gives 0 through optInt.
   */
  public final int getInt(String key)
  {
    return optInt(key, 0);
  }
  
  /**
   * Casts truncate toward zero, so 3.9 or "3.9" gives 3, and long values outside the int range
   * wrap. Every failure, including a missing key, is caught and returns 0.
   */
  private int optInt(String key, int defaultValue)
  {
    try
    {
      Object value;
      if ((value = require(key)) instanceof Byte) {
        return ((Byte)value).byteValue();
      }
      if ((value instanceof Short)) {
        return ((Short)value).shortValue();
      }
      if ((value instanceof Integer)) {
        return ((Integer)value).intValue();
      }
      if ((value instanceof Long)) {
        return (int)((Long)value).longValue();
      }
      if ((value instanceof Float)) {
        return (int)((Float)value).floatValue();
      }
      if ((value instanceof Double)) {
        return (int)((Double)value).doubleValue();
      }
      if ((value instanceof String)) {
        return (int)getDouble(key);
      }
      throw new ParseException("JSONObject[" + quote(key) + "] is not a number.");
    }
    catch (Exception e) {}
    
    return 0;
  }
  
  /**
   * Returns null both for a missing key and for a value of another type.
   */
  public final JSONArray getJsonArray(String key)
  {
    Object o;
    if ((o = get(key)) != null) {
      return (o instanceof JSONArray) ? (JSONArray)o : null;
    }
    return null;
  }
  
  /**
   * A missing key gives the empty string. Other values use their own toString, so a Double 2.0
   * comes back as "2.0" without numberToString trimming.
   */
  public final String optString(String key)
  {
    Object object;
    return (object = get(key)) != null ? 
      object.toString() : "";
  }
  
  /**
   * A null value deletes the key instead of being stored, and checkFinite runs only for non-null
   * values.
   */
  private JsonObject putInternal(String key, Object value)
    throws ParseException
  {
    if (key == null) {
      throw new ParseException("Null key.");
    }
    if (value != null)
    {
      checkFinite(value);
      this.map.put(key, value);
    }
    else
    {
      this.map.remove(key);
    }
    return this;
  }
  
  /**
   * Wraps the string in double quotes and escapes backslash, quote and control chars. A '/' is
   * escaped only when it follows '<', so "</" becomes "<\/". An empty or null string gives two
   * quotes.
   */
  private static String quote(String string)
  {
    if ((string == null) || (string.length() == 0)) {
      return "\"\"";
    }
    

    char c = '\000';
    int len = string.length();
    
    StringBuffer sb = new StringBuffer(len + 4);
    sb.append('"');
    for (int i = 0; i < len; i++)
    {
      // b keeps the previous char so the '/' case can check whether '<' came just before it.
      char b = c;
      switch (c = string.charAt(i))
      {
      case '\\': 
      case '"': 
        sb.append('\\');
        sb.append(c);
        break;
      case '/': 
        if (b == '<') {
          sb.append('\\');
        }
        sb.append(c);
        break;
      case '\b': 
        sb.append("\\b");
        break;
      case '\t': 
        sb.append("\\t");
        break;
      case '\n': 
        sb.append("\\n");
        break;
      case '\f': 
        sb.append("\\f");
        break;
      case '\r': 
        sb.append("\\r");
        break;
      default: 
        if (c < ' ') {
          // Prefixing "000" and keeping the last four chars pads the hex, so 0x1 gives "0001" and
          // 0x1F gives "001f", each after a backslash and u.
          String t = "000" + Integer.toHexString(c);
          sb.append("\\u" + t.substring(t.length() - 4));
        } else {
          sb.append(c);
        }
        break;
      }
    }
    sb.append('"');
    return sb.toString();
  }
  
  private static void checkFinite(Object value)
    throws ParseException
  {
    if (value != null) {
      if ((value instanceof Double))
      {
        if ((((Double)value).isInfinite()) || (((Double)value).isNaN())) {
          throw new ParseException("JSON does not allow non-finite numbers");
        }
      } else if (((value instanceof Float)) && (
        (((Float)value).isInfinite()) || (((Float)value).isNaN()))) {
        throw new ParseException("JSON does not allow non-finite numbers.");
      }
    }
  }
  
  /**
   * The separator test uses the buffer length, since a buffer holding only the opening brace means
   * no entry has been written yet. Any exception during formatting makes the result null.
   */
  public final String toString()
  {
    try
    {
      Enumeration keys = this.map.keys();
      StringBuffer buffer = new StringBuffer("{");
      while (keys.hasMoreElements())
      {
        if (buffer.length() > 1) {
          buffer.append(',');
        }
        Object o = keys.nextElement();
        buffer.append(quote(o.toString()));
        buffer.append(':');
        buffer.append(valueToString(this.map.get(o)));
      }
      buffer.append('}');
      return buffer.toString();
    }
    catch (Exception e) {}
    return null;
  }
  
  public final String toIndentedString(int indentFactor)
    throws ParseException
  {
    return formatIndented(indentFactor, 0);
  }
  
  /**
   * An object with one key stays on one line, with its nested value at the current indent. Larger
   * objects put each key on its own line: with indentFactor 2 and a=1, b=2 the output is {, a
   * newline, two spaces and "a": 1, a comma and newline, two spaces and "b": 2, a newline, then }.
   */
  private String formatIndented(int indentFactor, int indent)
    throws ParseException
  {
    int len;
    if ((len = size()) == 0) {
      return "{}";
    }
    Enumeration keys = this.map.keys();
    StringBuffer buffer = new StringBuffer("{");
    
    int newindent = indent + indentFactor;
    if (len == 1)
    {
      Object o = keys.nextElement();
      buffer.append(quote(o.toString()));
      buffer.append(": ");
      buffer.append(valueToStringIndented(this.map.get(o), indentFactor, indent));
    } else {
      while (keys.hasMoreElements())
      {
        Object o = keys.nextElement();
        if (buffer.length() > 1) {
          buffer.append(",\n");
        } else {
          buffer.append('\n');
        }
        for (int i = 0; i < newindent; i++) {
          buffer.append(' ');
        }
        buffer.append(quote(o.toString()));
        buffer.append(": ");
        buffer.append(valueToStringIndented(this.map.get(o), indentFactor, newindent));
      }
      if (buffer.length() > 1)
      {
        buffer.append('\n');
        for (int i = 0; i < indent; i++) {
          buffer.append(' ');
        }
      }
    }
    buffer.append('}');
    return buffer.toString();
  }
  
  /**
   * The order of checks matters. TextSource output is used verbatim before the number check,
   * Boolean, JsonObject and JSONArray print through toString, and anything else is quoted. A value
   * whose equals(null) returns true also prints as null.
   */
  static String valueToString(Object value)
    throws ParseException
  {
    if ((value == null) || (value.equals(null))) {
      return "null";
    }
    if ((value instanceof TextSource)) {
      String o;
      try
      {
        o = ((TextSource)value).getText();
      }
      catch (Exception e)
      {
        // A failure in getText is rethrown as a ParseException with the same message.
        throw new ParseException(e.getMessage());
      }
      if (o != null) {
        return o;
      }
      throw new ParseException("Bad value from toJSONString: " + o);
    }
    if (((value instanceof Float)) || ((value instanceof Double)) || ((value instanceof Byte)) || 
      ((value instanceof Short)) || ((value instanceof Integer)) || ((value instanceof Long))) {
      return numberToString(value);
    }
    if (((value instanceof Boolean)) || ((value instanceof JsonObject)) || ((value instanceof JSONArray))) {
      return value.toString();
    }
    
    return quote(value.toString());
  }
  
  /**
   * Unlike valueToString, a failing or null TextSource is not an error here; it falls through to
   * the other cases. Nested objects and arrays are indented recursively.
   */
  static String valueToStringIndented(Object value, int indentFactor, int indent)
    throws ParseException
  {
    if ((value == null) || (value.equals(null))) {
      return "null";
    }
    try
    {
      String o;
      if (((value instanceof TextSource)) && 
        ((o = ((TextSource)value).getText()) != null)) {
        return o;
      }
    }
    catch (Exception e) {}
    
    if (((value instanceof Float)) || ((value instanceof Double)) || ((value instanceof Byte)) || 
      ((value instanceof Short)) || ((value instanceof Integer)) || ((value instanceof Long))) {
      return numberToString(value);
    }
    if ((value instanceof Boolean)) {
      return value.toString();
    }
    
    if ((value instanceof JsonObject)) {
      return ((JsonObject)value).formatIndented(indentFactor, indent);
    }
    if ((value instanceof JSONArray)) {
      return ((JSONArray)value).toJsonString(indentFactor, indent);
    }
    return quote(value.toString());
  }
  
  /**
   * Walks a token list and returns the object that owns the final key, or null when a step is
   * missing or is not an object. For tokens a . b [ 2 ] . c, "a" followed by "." recurses into a
   * at index 2. Then "b" followed by "[" checks 2, "]" and ".", skips four tokens and recurses
   * into element 2 of array b at index 7. "c" has no token after it, so that object is returned.
   */
  static JsonObject navigate(JsonObject currentStruct, Vector pathArray, int index)
    throws ParseException
  {
    if (currentStruct == null) {
      return null;
    }
    int len = pathArray.size();
    
    // An index past the end means every step has been consumed, so the current object owns the
    // final key.
    if (index >= len) {
      return currentStruct;
    }
    for (int i = index; i < len; i++)
    {
      String path = (String)pathArray.elementAt(i);
      if ((path.length() == 1) && (PathTokenizer.isSeparator(path.charAt(0)))) {
        throw new ParseException("Syntax error: path cannot start with a delimiter: " + path);
      }
      String separator;
      String closeToken;
      if (i + 1 < len) {
        switch ((separator = (String)pathArray.elementAt(i + 1)).charAt(0))
        {
        case '.': 
          Object value = currentStruct.get(path);
          JsonObject object = (value instanceof JsonObject) ? (JsonObject)value : null;
          return navigate(object, pathArray, i + 2);
        case '[': 
          if (i + 2 >= len) {
            throw new ParseException("Syntax error: array must be followed by a dimension: " + path);
          }
          String dim = (String)pathArray.elementAt(i + 2);
          int dimension = 0;
          try
          {
            dimension = Integer.parseInt(dim);
          }
          catch (NumberFormatException e)
          {
            throw new ParseException("Syntax error: illegal array dimension: " + dim);
          }
          if (i + 3 >= len) {
            throw new ParseException("Syntax error: array dimension must be closed: " + dim);
          }
          closeToken = (String)pathArray.elementAt(i + 3);
          if ((closeToken.length() != 1) || (closeToken.charAt(0) != ']')) {
            throw new ParseException("Syntax error: illegal close of array dimension: " + closeToken);
          }
          if (i + 4 >= len) {
            throw new ParseException("Syntax error: array close must be followed by a separator: " + path);
          }
          String nextSeparator;
          if (((nextSeparator = (String)pathArray.elementAt(i + 4)).length() != 1) || 
            (nextSeparator.charAt(0) != '.')) {
            throw new ParseException("Syntax error: illegal separator after array: " + nextSeparator);
          }
          
          // Skips the dimension, the bracket and the dot so that recursion starts at the token
          // after the dot.
          i += 4;
          
          JSONArray array = currentStruct.getJsonArray(path);
          JsonObject item;
          return ((item = (array != null && array.getItem(dimension) instanceof JsonObject) ? (JsonObject)array.getItem(dimension) : null) != null) ? 
            navigate(item, pathArray, i + 1) : 
            null;
        }
      }
    }
    return currentStruct;
  }
  
  /**
   * A broken path gives 0. The final token is read with optInt, so a missing or non-numeric leaf
   * also gives 0.
   */
  public final int getIntByPath(String path)
    throws ParseException
  {
    Vector tokens;
    JsonObject o = navigate(this, tokens = new PathTokenizer(path).tokenize(), 0);
    if (o == null) { return 0;
    }
    return o.optInt((String)tokens.lastElement(), 0);
  }
  
  /**
   * Returns null when the path breaks partway, but the empty string when only the final key is
   * missing.
   */
  public final String getStringByPath(String path)
    throws ParseException
  {
    Vector tokens;
    JsonObject o = navigate(this, tokens = new PathTokenizer(path).tokenize(), 0);
    if (o == null) { return null;
    }
    return o.optString((String)tokens.lastElement());
  }
  
  /**
   * Counts the array at the final key, giving 0 when the path breaks or the value is not an array.
   */
  public final int getLengthByPath(String path)
    throws ParseException
  {
    Vector tokens;
    JsonObject o = navigate(this, tokens = new PathTokenizer(path).tokenize(), 0);
    JSONArray array;
    if ((array = (o != null) ? o.getJsonArray((String)tokens.lastElement()) : null) == null) { return 0;
    }
    return array.length();
  }
  
  /**
   * Delegates to JsonParser instead of using the tokener constructor.
   */
  public static JsonObject parse(String source)
    throws ParseException
  {
    return JsonParser.parse(source);
  }
}
