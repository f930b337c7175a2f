package euclides.base.util.datastructures;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;

/**
 * A plain version of a SkipList implementation. No concurrent access possible.
 */
public class SkipList<KeyType, ValueType>
                        extends AbstractMap<KeyType, ValueType>
                        implements SortedMap<KeyType, ValueType>,
                        Iterable<ValueType>, Cloneable, Serializable {

    // ----------------------------------------------------- Internal elements

    /** */
    private static final long serialVersionUID = 1L;

    // ----------------------------------------------------- Implementation elements

    /** Generic container data type */
    class SkipListElement implements Serializable {

        /** */
        private static final long serialVersionUID = 1L;

        /** Key to an objct */
        KeyType key;

        /** The element value */
        ValueType value;

        /** References to the following elements, one per level. */
        ArrayList<SkipList<KeyType, ValueType>.SkipListElement> forward;
    }

    // ----------------------------------------------------- Attributes

    /** Number of levels */
    private int maxLevel = 16;

    /** Probability of one higher level reference (probability for a new level). */
    private double propability = 0.5;

    /** Random generator for the levels of new elements */
    private Random random = null;

    /** Head sentinel */
    private SkipListElement head = null;

    /** Length */
    private int length = 0;

    /** Plain comparator */
    private Comparator<? super KeyType> comparator = null;

    // ----------------------------------------------------- Constructors and initialization

    /** Default constructor */
    public SkipList() {
        // Defaults: 16 levels, probability 0.5, natural key order.
        this(16, 0.5, (Comparator<? super KeyType>) null);
    }

    /**
     * Constructor.
     * @param m Number of levels
     * @param p Propability for an additional level (must be in [0...1])
     */
    public SkipList(int m, double p) {
        this(m, p, (Comparator<KeyType>) null);
    }

    /** Constructor wit  a comparator */
    public SkipList(int m, double p, Comparator<? super KeyType> c) {
        // Check the arguments
        maxLevel = Math.max(2, m);
        // p is pulled into [0.01, 0.99], for example 1.0 becomes 0.99 and 0 becomes 0.01.
        propability = Math.max(Math.min(p, 0.99), 0.01);

        // Set up a dummy top element (works as a sentinel)
        random = new Random(42);
        length = 0;
        comparator = c;
        // The head is a sentinel with one null link per level; its own key and value stay null and
        // are never compared.
        head = new SkipListElement();
        head.forward = new ArrayList<SkipListElement>(maxLevel);
        for (int i = 0; i < maxLevel; i++) {
            head.forward.add(null);
        }
    }

    /**
     * Constructor also copying elements from a given map.
     * @param m Number of levels
     * @param p Propability for an additional level
     * @param map Map with which to fill the skip list
     */
    public SkipList(int m, double p,
            Map<? extends KeyType, ? extends ValueType> map) {
        // No comparator is passed, so the map's keys must implement Comparable.
        this(m, p);
        if (map != null) {
            putAll(map);
        }
    }

    /**
     * POST: An empty skiplist with the same construction parameters.
     */
    public void clear() {
        // Reseeding with the constructor's fixed seed makes level choices after clear repeat those
        // of a new list.
        random = new Random(42);
        length = 0;
        // Replacing the head drops all elements at once; level count and probability are kept.
        head = new SkipListElement();
        head.forward = new ArrayList<SkipListElement>(maxLevel);
        for (int i = 0; i < maxLevel; i++) {
            head.forward.add(null);
        }
    }

    /**
     * POST: RES: A skiplist copy of this with the same data elements (as
     * reference) and the same construction parameters.
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        try {
            super.clone();
        } catch (Exception e) {
            // Does not throw any
        }
        // The copy is rebuilt through put, so it gets its own nodes and level choices while keys
        // and values are shared by reference.
        SkipList<KeyType, ValueType> copy;
        if (comparator != null) {
            copy = new SkipList<KeyType, ValueType>(maxLevel, propability, comparator);
        } else {
            copy = new SkipList<KeyType, ValueType>(maxLevel, propability);
        }
        SkipListElement pointer = head;
        // Level 0 links every element in key order, so walking it visits all pairs.
        while (pointer.forward.get(0) != null) {
            pointer = pointer.forward.get(0);
            copy.put(pointer.key, pointer.value);
        }
        return copy;
    }

    /**
     * @return The comparator if there is one, and null if there is not one.
     * @see java.util.SortedMap#comparator()
     */
    public Comparator<? super KeyType> comparator() {
        return comparator;
    }

    // ..... the required access actions ................................

    /**
     * PRE : Key defines a valid key. POST: RES: True if the key is within the
     * skiplist, and false else.
     * @param key
     *      Key to test
     * @return
     *      True iff an element with the given key is within the skiplist
     * @see java.util.SortedMap#containsKey(java.lang.Object)
     */
    public boolean containsKey(Object key) {
        // put never stores null keys, so null can be answered without a comparison.
        if (key == null) {
            return false;
        }

        SkipListElement pointer = head;
        // At each level the pointer advances while the next key is smaller, so afterwards
        // forward(0) is the first element whose key is not smaller.
        for (int i = maxLevel - 1; i >= 0; i--) {
            while ((pointer.forward.get(i) != null)
                && (compareKeys(pointer.forward.get(i).key, key) < 0)) {
                pointer = pointer.forward.get(i);
            }
        }
        if (pointer.forward.get(0) == null) {
            return false;
        } else if (compareKeys(pointer.forward.get(0).key, key) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @see java.util.Map#containsValue(java.lang.Object)
     */
    public boolean containsValue(Object value) {
        boolean result = false;
        Iterator<ValueType> iter = iterator();
        while (iter.hasNext()) {
            // equals is called on each stored value, so stored values must be non-null; the scan
            // does not stop at the first match.
            if (iter.next().equals(value)) {
                result = true;
            }
        }
        return result;
    }

    /** Containment via values */
    public boolean contains(ValueType value) {
        return containsValue(value);
    }

    /**
     * PRE : Key is a valid key. POST: The element with the given key is deleted
     * within the list if it is there.
     * @param key
     *      Key to delete at
     */
    public void delete(KeyType key) {
        if (key == null) {
            return;
        }

        SkipListElement pointer = head;

        // The first loop leaves only keys not smaller than the key ahead, so the second loop
        // unlinks exactly the elements comparing equal to it.
        for (int i = maxLevel - 1; i >= 0; i--) {
            while ((pointer.forward.get(i) != null)
                && (compareKeys(pointer.forward.get(i).key, key) < 0)) {
                pointer = pointer.forward.get(i);
            }
            while ((pointer.forward.get(i) != null)
                && (compareKeys(pointer.forward.get(i).key, key) <= 0)) {
                pointer.forward.set(i, pointer.forward.get(i).forward.get(i));
                // Every element is linked at level 0, so counting there decrements length once per
                // removed element.
                if (i == 0) {
                    length--;
                }
            }
        }
    }

    /**
     * @see java.util.Map#entrySet()
     */
    public Set<Map.Entry<KeyType, ValueType>> entrySet() {
        return null;
    }

    /**
     * @return First key in the list
     * @see java.util.SortedMap#firstKey()
     */
    public KeyType firstKey() {
        // An empty list gives null here rather than an exception.
        if (head.forward.get(0) == null) {
            return null;
        } else {
            return head.forward.get(0).key;
        }
    }

    /**
     * PRE : Key is a valid key. POST: RES: The key was found in the list: The
     * corresponding data element is returned. RES: The key does not exists:
     * null is returned.
     * @see java.util.SortedMap#get(java.lang.Object)
     */
    public ValueType get(Object key) {
        if (key == null) {
            return null;
        } else {
            SkipListElement pointer = head;
            for (int i = maxLevel - 1; i >= 0; i--) {
                while ((pointer.forward.get(i) != null)
                    && (compareKeys(pointer.forward.get(i).key, key) < 0)) {
                    pointer = pointer.forward.get(i);
                }
            }

            if (pointer.forward.get(0) == null) {
                return null;
            } else if (compareKeys(pointer.forward.get(0).key, key) > 0) {
                return null;
            } else {
                return pointer.forward.get(0).value;
            }
        }
    }

    /** Makes no sense for a SkipList */
    @Override
    public SortedMap<KeyType, ValueType> headMap(KeyType toKey) {
        return null;
    }

    /** Plain iteration over the values in key order */
    public Iterator<ValueType> iterator() {
        return new SkipListIterator(head);
    }

    /** Does not make sense to adopt this for SkipList */
    public Set<KeyType> keySet() {
        return null;
    }

    /**
     * @return Last key
     * @see java.util.SortedMap#lastKey()
     */
    public KeyType lastKey() {
        // On an empty list the pointer stays at the head and the head's null key is returned.
        SkipListElement pointer = head;
        for (int i = maxLevel - 1; i >= 0; i--) {
            while (pointer.forward.get(i) != null) {
                pointer = pointer.forward.get(i);
            }
        }
        return pointer.key;
    }

    /**
     * PRE : Key defines a valid key. POST: RES: The key is not within the
     * skiplist: null is returned. RES: The key exists in the list: The old data
     * value corresponding to the key is returned and the new value is inserted.
     * Therefore the old value is replaced by the new one.
     * @param key
     *      Key to put at
     * @param value
     *      Value to set
     * @see java.util.Map#put(java.lang.Object, java.lang.Object)
     */
    @SuppressWarnings("unchecked")
    public ValueType put(KeyType key, ValueType value) {
        if (key == null) {
            return null;
        }

        // Determine a random level of entries at which the new element shall
        // reappear
        int refs = 1; // to insert for n levels
        // Level 1 always; each further level with probability p, capped at maxLevel. With p = 0.5,
        // two or more levels come up half the time and three or more a quarter of the time.
        while (refs < maxLevel && random.nextDouble() < propability) {
            refs++;
        }

        // First pair(pointer,checkPointer) determines place in skiplist list
        // with definitely more entries than key. Second
        // pair(checkPointer,pointer) determines place in skip list list with
        // definitely less entries and the correct start place.
        SkipListElement pointer = head;
        // This descent only covers levels above the new element's levels; pointer stops where the
        // splice below starts.
        for (int i = maxLevel - 1; i >= refs; i--) {
            while ((pointer.forward.get(i) != null)
                && (compareKeys(pointer.forward.get(i).key, key) < 0)) {
                pointer = pointer.forward.get(i);
            }
        }
        SkipListElement checkPointer = pointer;
        // A separate pointer checks for an existing key so pointer stays in place for the splice.
        for (int i = refs - 1; i >= 0; i--) {
            while ((checkPointer.forward.get(i) != null)
                && (compareKeys(checkPointer.forward.get(i).key, key) < 0)) {
                checkPointer = checkPointer.forward.get(i);
            }
        }

        ValueType result = null;
        if ((checkPointer.forward.get(0) == null)
            || (compareKeys(checkPointer.forward.get(0).key, key) != 0)) {

            // Key not inside the skip list
            SkipListElement newElement = new SkipListElement();
            newElement.value = value;
            newElement.key = key;
            newElement.forward = new ArrayList<SkipListElement>(refs);
            for (int i = 0; i < refs; i++) {
                newElement.forward.add(null);
            }

            // From the element's top level down, pointer advances to the last smaller key on each
            // level before linking in the new element.
            for (int i = refs - 1; i >= 0; i--) {
                while ((pointer.forward.get(i) != null)
                    && (compareKeys(pointer.forward.get(i).key, key) < 0)) {
                    pointer = pointer.forward.get(i);
                }
                // The old successor must be read before the next line overwrites it, or the rest
                // of that level is lost.
                newElement.forward.set(i, pointer.forward.get(i));
                pointer.forward.set(i, newElement);
            }
            length++;
        } else {
            // Key is inside the skip list
            result = checkPointer.forward.get(0).value;
            // An existing element is updated in place; its levels stay as they are and the refs
            // drawn above go unused.
            checkPointer.forward.get(0).key = key;
            checkPointer.forward.get(0).value = value;
        }
        return result;
    }

    /**
     * Plain insertion of other values.
     * @see java.util.Map#putAll(java.util.Map)
     */
    public void putAll(Map<? extends KeyType, ? extends ValueType> map) {
        // Each entry goes through put, so null keys are skipped and later values for an equal key
        // replace earlier ones.
        Iterator<? extends Map.Entry<? extends KeyType, ? extends ValueType>> i
            = map.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<? extends KeyType, ? extends ValueType> e = i.next();
            put(e.getKey(), e.getValue());
        }
    }

    /**
     * Not supported; always returns null.
     * @see java.util.Map#remove(java.lang.Object)
     */
    public ValueType remove(Object key) {
        return null;
    }

    /**
     * PRE : Key is a valid key. POST: RES: In the list exists a dataelement
     * with the corresponding key. This dataelement is returned. RES: There is
     * no dataelement in the list corresponding to the key: null is returned.
     * @see #get(Object)
     */
    public ValueType search(KeyType key) {
        if (key == null) {
            return null;
        } else {
            SkipListElement pointer = head;
            for (int i = maxLevel - 1; i >= 0; i--) {
                while ((pointer.forward.get(i) != null)
                    && (compareKeys(pointer.forward.get(i).key, key) < 0)) {
                    pointer = pointer.forward.get(i);
                }
            }

            if (pointer.forward.get(0) == null) {
                return null;
            } else if (compareKeys(pointer.forward.get(0).key, key) > 0) {
                return null;
            } else {
                return pointer.forward.get(0).value;
            }
        }
    }

    /**
     * @return Size. Pretty much straightforward.
     * @see java.util.AbstractMap#size()
     */
    public int size() {
        // length changes only in put, delete and clear.
        return length;
    }

    /** Does not make sense for SkipList objects */
    @Override
    public SortedMap<KeyType, ValueType> subMap(KeyType fromKey, KeyType toKey) {
        return null;
    }

    /** Does not make sense for SkipList objects */
    @Override
    public SortedMap<KeyType, ValueType> tailMap(KeyType fromKey) {
        return null;
    }

    // ..... helper methods ...........................................

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("[");

        Iterator<ValueType> iter = iterator();
        while (iter.hasNext()) {
            // The separator goes only between values, giving "[a, b]".
            result.append(iter.next()
                 + (iter.hasNext() ? ", " : ""));
        }

        result.append("]");
        return result.toString();
    }

    /**
     * @see java.util.SortedMap#values()
     */
    public Collection<ValueType> values() {
        return null;
    }

    /**
     * Just handle casting proper
     */
    @SuppressWarnings("unchecked")
    private int compareKeys(KeyType k1, Object k2) {
        if (comparator != null) {
            // Casts are unchecked: without a comparator keys must implement Comparable, and a key
            // of the wrong type throws ClassCastException here.
            return comparator.compare(k1, (KeyType) k2);
        } else {
            return ((Comparable<KeyType>) k1).compareTo((KeyType) k2);
        }
    }

    // ----------------------------------------------------- Inner classes

    /** Initial iteration handler. */
    public class SkipListIterator implements Iterator<ValueType>, Serializable {

        /** */
        private static final long serialVersionUID = 1L;

        /** Current iteration pointer */
        private SkipListElement pointer;

        /** Just a straightforward data initialization */
        SkipListIterator(SkipListElement first) {
            // Iteration starts at the head sentinel, so the first next() returns the first
            // element's value.
            pointer = first;
        }

        /** Standard behaviour */
        public boolean hasNext() {
            if (pointer.forward.get(0) != null) {
                return true;
            }
            return false;
        }

        /** Standard behaviour */
        public ValueType next() {
            if (pointer.forward.get(0) == null) {
                throw new NoSuchElementException();
            }
            pointer = pointer.forward.get(0);
            return pointer.value;
        }

        /** Standard behaviour */
        public void remove() {
            SkipListElement removeElement = pointer;
            // Back to the predecessor, whose successor after the delete is the next element.
            pointer = head;
            while (pointer.forward.get(0) != removeElement) {
                pointer = pointer.forward.get(0);
            }
            SkipList.this.delete(removeElement.key);
        }
    }

}
