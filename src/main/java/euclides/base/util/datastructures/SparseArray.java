package euclides.base.util.datastructures;

import java.util.HashMap;
import java.util.Map;

/**
 * Array which default to certain values instead of throwing exceptions. The
 * default value is returned for indices which do not contain values.
 */
public class SparseArray<T> {

    /** Storage unit */
    Map<Long, T> map = new HashMap<Long, T>();

    /** The default return value for all indices which do not contain a value */
    private final T defaultVal;

    /** Constructor */
    public SparseArray(T defaultValue) {
        defaultVal = defaultValue;
    }

    /** Retrieve an array cell */
    public T get(long i) {
        T result = map.get(i);
        // A missing index and a stored null both yield the default, which is returned itself, so
        // changes to it show at every empty index.
        return (result == null) ? defaultVal : result;
    }

    /** Store a value in an array cell */
    public void set(long i, T val) {
        // Values equal to the default are removed rather than stored; a null val throws
        // NullPointerException.
        if (val.equals(defaultVal)) {
            map.remove(i);
        } else {
            map.put(i, val);
        }
    }
}
