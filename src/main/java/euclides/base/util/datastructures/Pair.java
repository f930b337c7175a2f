/*
 * Holds two values of any types in public, mutable fields, with equality and hashing based on both
 * values. The copy constructor copies only the two references, so a copy shares its entities with
 * the original. equals also requires the exact same runtime class, so a subclass instance never
 * equals a plain Pair.
 */
package euclides.base.util.datastructures;

import euclides.base.Check;

import java.io.Serializable;
import java.util.Objects;

/** A pair of two entities */
public class Pair<T1, T2> implements Serializable {

    /** Serialization version */
    public final static long serialVersionUID = 20131031L;

    // --------------------------------------- ATTRIBUTES --------------------------

    /** Entities */
    public T1 first;
    public T2 second;

    // -------------------------------------- METHODS ------------------------------

    /** Constructor. */
    public Pair(T1 theFirst, T2 theSecond) {
        super();
        first = theFirst;
        second = theSecond;
    }

    /** Copy constructor (shallow) */
    public Pair(Pair<T1, T2> init) {
        // Arguments are evaluated left to right, so Check.nonNull rejects a null init before
        // init.second is read.
        this(Check.nonNull(init).first, init.second);
    }

    /** Tostring */
    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }

    /** Equality via entities */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing runtime classes rather than using instanceof keeps equals symmetric between a
        // Pair and any subclass.
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        final Pair<?, ?> other = (Pair<?, ?>) obj;
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    /** Just the underlying entities hash */
    @Override
    public int hashCode() {
        // Objects.hash accepts nulls just as Objects.equals does in equals, so pairs holding null
        // compare and hash consistently. Because the fields are public, changing them while the
        // pair is a hash key changes its hash.
        return Objects.hash(first, second);
    }
}
