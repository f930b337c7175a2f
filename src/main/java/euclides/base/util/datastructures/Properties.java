package euclides.base.util.datastructures;

import euclides.base.util.StringUtils;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Key-value association of string pairs with filtered and matched access.
 */
public class Properties extends HashMap<String, String> {

    /** */
    public static final long serialVersionUID = 20131031L;

    /** Valid letters. */
    public static final String VALID_CHARACTERS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.";

    /** Pattern for a group of valid characters without dots */
    private static final String VALID_CHAR_SINGLE_PATTERN = "[a-zA-Z0-9_]+";

    /** Pattern for a group of valid characters including dots */
    private static final String VALID_CHAR_MULTI_PATTERN = "[a-zA-Z0-9_.]+";

    @Override
    public String put(String key, String value) {
        // Keys may hold only letters, digits, underscore and dot; any other character throws
        // IllegalArgumentException, so keySet patterns only ever run against these characters.
        if (StringUtils.containsOnly(key, VALID_CHARACTERS)) {
            return super.put(key, value);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> m) {
        Iterator<? extends Map.Entry<? extends String, ? extends String>> i
            = m.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<? extends String, ? extends String> e = i.next();
            // Each entry goes through put so it gets the same key check; an invalid key throws
            // partway through, and the entries copied before it stay in the map.
            put(e.getKey(), e.getValue());
        }
    }

    /**
     * Matching property keys based on a string pattern key.
     * @param keyPattern
     *      Pattern for key value. '?' matches a group of valid characters
     *      without dots (at least one), '*' matches a group of valid
     *      characters including dots (at least one).
     * @return
     *      Keys matching the pattern in an unsorted set
     */
    public Set<String> keySet(String keyPattern) {
        // Put together the pattern string
        String pattern = StringUtils.replace(keyPattern, ".", "\\.");
        pattern = StringUtils.replace(pattern, "?", VALID_CHAR_SINGLE_PATTERN);
        // A '.' in keyPattern is escaped, so it matches only a dot; for example "a.?" becomes
        // "a\.[a-zA-Z0-9_]+".
        pattern = StringUtils.replace(pattern, "*", VALID_CHAR_MULTI_PATTERN);

        // Compute the pattern
        Pattern compPat = Pattern.compile(pattern);
        HashSet<String> result = new HashSet<String>();
        Iterator<String> iter = super.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            Matcher matcher = compPat.matcher(key);
            // Only keys whose first match starts at 0 and ends at the key length are kept, so a
            // match inside a longer key is not enough.
            if (matcher.find() && matcher.start() == 0
                    && matcher.end() == key.length()) {
                result.add(key);
            }
        }

        // Return the results
        return result;
    }

    /**
     * Matching property keys based on a string pattern key.
     * @param keyPattern
     *      Pattern for key value. '?' matches a group of valid characters
     *      without dots (at least one), '*' matches a group of valid
     *      characters including dots (at least one).
     * @return
     *      Keys matching the pattern
     */
    public String[] keyArray(String keyPattern) {
        // The array follows the HashSet's iteration order, which is unspecified; use keySortAlpha
        // or keySortNum for a stable order.
        Set<String> keys = keySet(keyPattern);
        String[] result = new String[keys.size()];
        keys.toArray(result);
        return result;
    }

    /**
     * Sort the keys with respect to the alphanumerical order of a specific
     * column.
     * @param keys Keys to sort
     * @param column Column to sort with respect to
     * @return Sorted keys
     */
    public static String[] keySortAlpha(String[] keys, int column) {
        // The array is sorted in place and the same array is returned. The column counts
        // dot-separated parts from 0, so every key needs more than column parts.
        final int c = column;
        Arrays.sort(keys, new Comparator<String>() {
            public int compare(String left, String right) {
                // For "node.3.name" and column 1 the compared part is "3"; comparison is by String
                // order, so "10" sorts before "9".
                String s0 = StringUtils.split(left, '.')[c];
                String s1 = StringUtils.split(right, '.')[c];
                return s0.compareTo(s1);
            }
        });
        return keys;
    }

    /**
     * Sort the keys with respect to numerical order of a specific column.
     * @param keys Keys to sort
     * @param column Column to sort with respect to
     * @return Sorted keys
     */
    public static String[] keySortNum(String[] keys, int column) {
        final int c = column;
        Arrays.sort(keys, new Comparator<String>() {
            public int compare(String left, String right) {
                // Every key's column must parse as a long or Long.valueOf throws
                // NumberFormatException; here "9" sorts before "10".
                Long l0 = Long.valueOf(StringUtils.split(left, '.')[c]);
                Long l1 = Long.valueOf(StringUtils.split(right, '.')[c]);
                return l0.compareTo(l1);
            }
        });
        return keys;
    }
}
