package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Reads product licences from the MIDlet's application properties (JAD or manifest), where the
 * installer puts them: the property "<product>-Licence" holds six comma-separated numbers. No
 * licence is kept anywhere else.
 */
public final class LicenceStore {

    /** Product name to its key, for products whose licence was read and parsed. */
    private static final Hashtable keys = new Hashtable();

    private LicenceStore() {
    }

    /**
     * Reads the licence of the product again. An absent or malformed entry leaves no key.
     */
    public static void load(String product) {
        keys.remove(product);
        MIDlet midlet = Config.getMIDlet();
        String text = (midlet == null) ? null : midlet.getAppProperty(product + "-Licence");
        if (text == null) {
            return;
        }
        long[] key = new long[6];
        int start = 0;
        try {
            for (int i = 0; i < key.length; i++) {
                int end = text.indexOf(',', start);
                // The last number runs to the end of the text; any other needs its comma.
                if (i == key.length - 1) {
                    if (end >= 0) {
                        return;
                    }
                    end = text.length();
                } else if (end < 0) {
                    return;
                }
                key[i] = Long.parseLong(text.substring(start, end).trim());
                start = end + 1;
            }
        } catch (NumberFormatException e) {
            return;
        }
        keys.put(product, key);
    }

    /**
     * @return the six numbers of the product's licence, or null when none was loaded
     */
    public static long[] getKey(String product) {
        return (long[]) keys.get(product);
    }
}
