/*
 * Wraps one volatile boolean so that a write by one thread is seen by later reads in other
 * threads; a read followed by a set is two separate steps and not one atomic change.
 */
package euclides.base.util.datastructures;

/** A boolean value shared between threads */
public class Flag {

    /** The value, visible to every thread */
    private volatile boolean value;

    /** Constructor */
    public Flag(final boolean initial) {
        value = initial;
    }

    /** Returns the value */
    public boolean getValue() {
        return value;
    }

    /** Sets the value */
    public void setValue(final boolean newValue) {
        value = newValue;
    }
}
