package unnamed;

/**
 * Text helpers for the web services: URL encoding of query values and conversion of the
 * services' HTML snippets to plain text.
 */
public final class WebText {
    private static final String HEX = "0123456789ABCDEF";

    public WebText() {
    }

    /**
     * Percent-encodes UTF-8 bytes for a query value. Letters, digits and "-_.*" are kept, a space
     * becomes '+', and every other byte becomes %XX; e.g. "a b&" gives "a+b%26".
     */
    public static String urlEncode(byte[] utf8) {
        StringBuffer sb = new StringBuffer(utf8.length * 3);
        for (int i = 0; i < utf8.length; i++) {
            int b = utf8[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) >= 0) {
                sb.append((char)b);
            } else if (b == ' ') {
                sb.append('+');
            } else {
                sb.append('%');
                sb.append(HEX.charAt(b >> 4));
                sb.append(HEX.charAt(b & 0x0F));
            }
        }
        return sb.toString();
    }

    /**
     * Turns an HTML snippet into plain text: tags are dropped (a line or block tag counts as a
     * space), the common entities are decoded and runs of whitespace become one space, with none at
     * the ends. "Turn <b>left</b> at&nbsp;Main St" gives "Turn left at Main St"; null gives "".
     */
    public final String convert(String html) {
        if (html == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        boolean space = false;
        int len = html.length();
        int i = 0;
        while (i < len) {
            char c = html.charAt(i);
            int end;
            if (c == '<' && (end = html.indexOf('>', i)) > 0) {
                if (isBreak(html.substring(i + 1, end))) {
                    space = true;
                }
                i = end + 1;
                continue;
            }
            if (c == '&' && (end = html.indexOf(';', i)) > 0 && end - i <= 10) {
                int decoded = decodeEntity(html.substring(i + 1, end));
                if (decoded >= 0) {
                    c = (char)decoded;
                    i = end;
                }
            }
            i++;
            // a no-break space counts as whitespace too
            if (c <= ' ' || c == '\u00A0') {
                space = true;
            } else {
                if (space && sb.length() > 0) {
                    sb.append(' ');
                }
                space = false;
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Tells whether a tag, given without its angle brackets, breaks a line: br, p, div, li, tr and
     * td, opening or closing.
     */
    private static boolean isBreak(String tag) {
        String name = tag.toLowerCase().trim();
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        int end = 0;
        while (end < name.length() && name.charAt(end) > ' ' && name.charAt(end) != '/') {
            end++;
        }
        name = name.substring(0, end);
        return name.equals("br") || name.equals("p") || name.equals("div") || name.equals("li") || name.equals("tr") || name.equals("td");
    }

    /**
     * Decodes an entity name given without '&' and ';', e.g. "amp" or "#39" or "#x27". Returns -1
     * for an unknown name, which is then kept as text.
     */
    private static int decodeEntity(String name) {
        if (name.equals("amp")) {
            return '&';
        } else if (name.equals("lt")) {
            return '<';
        } else if (name.equals("gt")) {
            return '>';
        } else if (name.equals("quot")) {
            return '"';
        } else if (name.equals("apos")) {
            return '\'';
        } else if (name.equals("nbsp")) {
            return ' ';
        } else if (name.startsWith("#")) {
            try {
                if (name.startsWith("#x") || name.startsWith("#X")) {
                    return Integer.parseInt(name.substring(2), 16);
                }
                return Integer.parseInt(name.substring(1));
            } catch (NumberFormatException e) {
            }
        }
        return -1;
    }
}
