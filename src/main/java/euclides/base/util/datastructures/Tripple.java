/*
 * Holds three values of independent types in public, mutable fields, and gives them value-based
 * equality, hashing and a "(a, b, c)" string form. equals and hashCode both read the same three
 * fields, so equal instances share a hash; changing a field of an instance stored in a hash-based
 * collection breaks its lookup.
 */
package euclides.base.util.datastructures;

import euclides.base.Check;

import java.io.Serializable;
import java.util.Objects;

/** Just like a Pair with 3 parts */
public class Tripple<T1, T2, T3> implements Serializable {

    /** Serialization version */
    public final static long serialVersionUID = 20131031L;

    // --------------------------------------- ATTRIBUTES --------------------------

    /** Entities */
    public T1 first;
    public T2 second;
    public T3 third;

    // -------------------------------------- METHODS ------------------------------

    /** Constructor. */
    public Tripple(T1 theFirst, T2 theSecond, T3 theThird) {
        super();
        first = theFirst;
        second = theSecond;
        third = theThird;
    }

    /** Copy constructor */
    public Tripple(Tripple<T1, T2, T3> init) {
        super();
        Check.nonNull(init);
        // The copy is shallow: the three references are shared with init, not cloned.
        this.first = init.first;
        this.second = init.second;
        this.third = init.third;
    }

    /** Tostring */
    @Override
    public String toString() {
        return new StringBuilder("(")
                        .append(first)
                        .append(", ")
                        .append(second)
                        .append(", ")
                        .append(third)
                        .append(")").toString();
    }

    /** Equality via entities */
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means an instance of a subclass never equals a plain Tripple,
        // even with equal fields.
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        // Objects.equals treats two null fields as equal, which matches hashCode using 0 for null.
        if (Objects.equals(first, ((Tripple) obj).first)
            && Objects.equals(second, ((Tripple) obj).second)
            && Objects.equals(third, ((Tripple) obj).third)) {
            return true;
        }
        return false;
    }

    /** Just the underlying entities hash */
    @Override
    public int hashCode() {
        // For three null fields the hash is 3*97*97*97 = 2738019; int overflow simply wraps.
        int hash = 3;
        hash = 97 * hash + (this.first != null ? this.first.hashCode() : 0);
        hash = 97 * hash + (this.second != null ? this.second.hashCode() : 0);
        hash = 97 * hash + (this.third != null ? this.third.hashCode() : 0);
        return hash;
    }
}
