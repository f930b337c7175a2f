package euclides.base.util.datastructures;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * This class implements a special Array, which keeps track of the empty
 * elements and save them on the queue. When adding an element, instead of
 * add it on the end of array, this implementation tries to fill the holes
 * within the array (representing removed elements).
 * 
 */
public class CachedArray<ElementType> extends AbstractList<ElementType>
implements RandomAccess, Serializable, Cloneable {
    /** This serial version serializes the object. */
    private static final long serialVersionUID = 1L;
    /** This identifies the internal representation of the list. */
    private ArrayList<ElementType> array;
    /** This queue represents the cache of empty positions. */
    private LinkedList<Integer> queue;
    /** This value represents the last used position. */
    private int indexOfLastInsertedElement;
    
    /**
     * This class identifies the empty constructor. The empty
     * constructor just creates the array.
     */
    public CachedArray() {
        // creates the array and the queue
        this.array = new ArrayList<ElementType>();
        this.queue = new LinkedList<Integer>();
        // -1 means nothing inserted yet; indexOf checks for a non-negative value before using it
        // as a shortcut.
        this.indexOfLastInsertedElement = -1;
    }

    /**
     * This constructor fills the list with a collection of values.
     * 
     * @param collection - list with elements to the list.
     */
    public CachedArray(Collection<? extends ElementType> collection) {
        // this() has to run first so the array and queue exist before addAll calls add.
        this();
        // add all the values from the collection
        this.addAll(collection);
    }

    /**
     * This constructor creates a blank list reserving an initial capacity.
     * The reserved capacity does not add positions to the array nor to the
     * queue.
     * 
     * @param initialCapacity - initial capacity of the structure
     */
    public CachedArray(int initialCapacity) {
        // Only storage is reserved; maximum() stays 0, so index-based calls still throw until
        // slots are added.
        this();
        // reserve the initial capacity
        this.ensureCapacity(initialCapacity);
    }

    /**
     * This method includes an object on the list. The object will be
     * added on the first position that is empty or on the total end.
     * 
     * @param value - value to add on the list
     */
    @Override
    public boolean add(ElementType value) {
        // check if the queue has an element
        if (this.queue.isEmpty() == true) {
            // no element on queue. Add the value to the end
            this.indexOfLastInsertedElement = this.array.size();
            // The index is taken before appending, so it is the slot the value lands in, e.g. 3
            // slots give index 3.
            this.array.add(value);
        } else {
            // get the first position from the queue
            this.indexOfLastInsertedElement = this.queue.remove().intValue();
            // The queue is first in, first out, so holes are refilled in the order they were
            // freed, not lowest index first. For example, remove(5) then remove(2) makes the next
            // add go to slot 5.
            this.array.set(this.indexOfLastInsertedElement, value);
        }
        // return ths insertion
        return true;
    }

    /**
     * This method adds an element at a determined position. If a value
     * already exists at that position, it will be replaced (like the normal set
     * method).
     * 
     * @param index - index of the element
     * @param element - element to encapsulate
     */
    @Override
    public void add(int index, ElementType element) {
        // set the index and remove that value from the queue
        this.indexOfLastInsertedElement = index;
        // Boxing forces List.remove(Object), which drops the queued value; an int would call
        // remove(int) and drop the entry at that queue position. The set below replaces rather
        // than shifts, and it throws for an index at or beyond maximum().
        this.queue.remove(new Integer(index));
        // set the value
        this.array.set(this.indexOfLastInsertedElement, element);
    }

    /**
     * This method adds all objects in the collection to the list.
     * 
     * @param collection - collection to be added on the array
     */
    @Override
    public boolean addAll(Collection<? extends ElementType> collection) {
        // inserts multiple element on the end
        Iterator<? extends ElementType> i = collection.iterator();
        while (i.hasNext()) {
            ElementType object = i.next();
            // Each element goes through add, so queued holes are filled before anything is
            // appended.
            this.add(object);
        }
        // return the insertion
        return true;
    }

    /**
     * This method adds new objects staring from a index. The value on the
     * start can exist or not. Strange behaviors can be expected when the number
     * of objects passed is greater than the size of the collection.
     * 
     * @param index - initial index to add all elements
     * @param collection - collection to be added on the list
     */
    @Override
    public boolean addAll(int index, Collection<? extends ElementType> collection) {
        // inserts multiple elemets on a determined position
        int indexPosition = index;
        Iterator<? extends ElementType> i = collection.iterator();
        while (i.hasNext()) {
            ElementType object = i.next();
            // Overwrites consecutive slots; every index must be below maximum(), or set throws
            // after the earlier elements are already written.
            this.add(indexPosition, object);
            indexPosition++;
        }
        // return the insertion
        return true;
    }

    /**
     * This method adds new objects staring from a index. The value on the start
     * can exist or not. The elements will be inserted on holes on the array
     * whenever possible - like the add(E) single method. The strict mode
     * unables this behavior and create a direct copy of elements.
     * 
     * @param index - initial index to add all elements
     * @param collection - collection to be added on the list
     * @param strict - add the elements exactly as on the collection/original
     *            array
     */
    public boolean addAll(int index, Collection<? extends ElementType> collection, boolean strict) {
        // verify if the addition is on strict mode
        if (strict == true) {
            // just insert that on the normal way
            return this.addAll(index, collection);
        }
        // inserts multiple elemets on a determined position without
        // the strict mode
        int indexPosition = index;
        // Non-strict mode puts each element in the first null slot at or after the running
        // position.
        Iterator<? extends ElementType> i = collection.iterator();
        while (i.hasNext()) {
            ElementType object = i.next();
            // find the first hole on the array
            while ((indexPosition<this.array.size())&&(this.array.get(indexPosition)!=null)) {
                indexPosition++;
            }
            // check the while break
            if (indexPosition<this.array.size()) {
                // Taking the slot through add(int, E) also drops it from the queue, if it was
                // queued.
                this.add(indexPosition, object);
            } else {
                // Past the end, add may still reuse a queued hole before index, or append. For
                // example, with slots [a,null,b,null] and holes 1 and 3 queued, adding x,y,z from
                // index 0 gives x at 1, y at 3 and z at 4.
                this.add(object);
            }
            // increase the position
            indexPosition++;
        }
        // return the insertion
        return true;
    }

    /**
     * This method clears the array, the queue and the last inserted position.
     * 
     */
    @Override
    public void clear() {
        // reset the array, queue and internal counter of last remove
        this.array = new ArrayList();
        // Fresh structures: every slot and queued hole is forgotten, and maximum() becomes 0.
        this.queue = new LinkedList();
        this.indexOfLastInsertedElement = -1;
    }

    /**
     * This method clones this object values to other.
     * 
     * @return a clone of the object
     */
    @Override
    public Object clone() {
        // check the cloneable object
        try {
            // Called only for its check; the result is discarded and the copy is built field by
            // field below.
            super.clone();
        } catch (Exception e) {
            // do nothing because it is clonable
        }
        // create the result structure
        CachedArray result = new CachedArray();
        // add each element to the clone
        result.array = new ArrayList();
        // Shallow copy: the list is new but element references are shared. Null holes are copied
        // too, so the queued indices stay valid in the clone.
        for (int i = 0; i < this.array.size(); i++) {
            result.array.add(this.array.get(i));
        }
        // add the values from the queue
        result.queue = new LinkedList();
        // The queue order is kept, so both instances refill holes in the same sequence.
        Iterator<Integer> i = this.queue.iterator();
        while (i.hasNext()) {
            result.queue.add(i.next());
        }
        // set the last position manipulated by the object
        result.indexOfLastInsertedElement = this.indexOfLastInsertedElement;
        // return the clone object
        return result;
    }

    /**
     * This method verifies if a object is on the array.
     * 
     * @param value - vslue to search on the array
     * @return true case the value exists on the array
     */
    @Override
    public boolean contains(Object value) {
        // initialize the result false
        boolean result = false;
        // search the value on the array
        for (int i = 0; i < this.array.size(); i++) {
            // A null value throws NullPointerException. Holes pass null to equals, and every slot
            // is scanned even after a match.
            if (value.equals(this.array.get(i)) == true) {
                // mark the value as found
                result = true;
            }
        }
        // return the value
        return result;
    }

    /**
     * This method set the minimum capacity of the array.
     * 
     * @param minCapacity - minimum capacity of the array
     */
    public void ensureCapacity(int minCapacity) {
        // verify the capacity
        if (minCapacity > this.array.size()) {
            // Only reserves storage; size() and maximum() are unchanged.
            this.array.ensureCapacity(minCapacity);
        }
    }

    /**
     * This method extracts a value from a determined array position.
     * 
     * @param index - position of the value on the array
     * @return value object extracted from the array
     */
    @Override
    public ElementType get(int index) {
        // Raw slot access: indices run up to maximum()-1, not size()-1, and a hole returns null.
        return this.array.get(index);
    }

    /**
     * This method verifies what is the position of the element on the array.
     * This method terminates when the first element is found. This is the
     * opposite operation of get.
     * 
     * @param value - value to search on the array
     * @return position of the element or -1 case not found
     */
    @Override
    public int indexOf(Object value) {
        // first search the on the last inserted position (maybe it is there)
        if ((this.indexOfLastInsertedElement >= 0)&&
            (this.indexOfLastInsertedElement < this.array.size())&&
            (value.equals(this.array.get(this.indexOfLastInsertedElement)) == true)) {
            // the position exists
            return this.indexOfLastInsertedElement;
        }
        // iretare the array and find the position of the value
        int result = -1;
        // Reached only when the last inserted slot does not hold the value. The early return can
        // give a later index than this scan; with [x,y,x] and the last insert at 2, indexOf(x)
        // returns 2.
        for (int i = 0; (i < this.array.size()) && (result == -1); i++) {
            if (value.equals(this.array.get(i)) == true) {
                // stop when found a position
                result = i;
            }
        }
        // return the position found
        return result;
    }

    /**
     * This method checks if the array is empty. An empty array does not
     * necessarily mean that the size of the positions is zero. It only means
     * that no value is on the array.
     * 
     * @return true case the array is empty
     */
    @Override
    public boolean isEmpty() {
        // check the size of the positions belonging to the array or to the
        // queue
        if (this.array.size() - this.queue.size() == 0) {
            // Nulls stored through add(null) are not queued, so they count as elements here.
            return true;
        }
        return false;
    }

    /**
     * This method returns the first position that a value has on the array or
     * -1.
     * 
     * @param value - value to search on the array
     * @return position of the value on the array or -1
     */
    public int firstIndexOf(Object value) {
        // iterate on the array and get the first position of the value
        int result = -1;
        // No shortcut, so this always returns the lowest matching index.
        for (int i = 0; (i < this.array.size()) && (result == -1); i++) {
            if (value.equals(this.array.get(i)) == true) {
                // stop at the first position found
                result = i;
            }
        }
        // return the result
        return result;
    }

    /**
     * This method returns the last position that a value has on the array or
     * -1.
     * 
     * @param value - value to search on the array
     * @return position of the value on the array or -1
     */
    @Override
    public int lastIndexOf(Object value) {
        // iterate on the array and get last position of a value
        int result = -1;
        // Scans from the top down, so the first hit is the highest matching index.
        for (int i = this.array.size() - 1; (i >= 0) && (result == -1); i--) {
            if (value.equals(this.array.get(i)) == true) {
                // stop at the first found position
                result = i;
            }
        }
        // return the result
        return result;
    }

    /**
     * This method remove the object from the position.
     * 
     * @param index - position to erase the value
     * @return object going to be removed
     */
    @Override
    public ElementType remove(int index) {
        // initialize the value object with null
        ElementType result = null;
        // Throws for an index outside 0..maximum()-1.
        result = this.array.get(index);
        // A hole is not queued again, so an index is never queued twice by this method; a
        // duplicate would make size() undercount.
        if (result != null) {
            // adds the position to the queue and set the position to null
            this.array.set(index, null);
            // The slot is nulled, not shifted out, so the indices of all other elements stay
            // stable.
            this.queue.add(new Integer(index));
        }
        // return the removeal
        return result;
    }

    /**
     * This method remove a object from the array. The first value
     * found will be removed from the value.
     * 
     * @param element - element going to be removed
     */
    @Override
    public boolean remove(Object element) {
        // get the position of the elements inside the list
        int index = this.firstIndexOf(element);
        // Uses firstIndexOf so the lowest matching slot is removed, whatever was inserted last. A
        // null element throws inside that call.
        if (index >= 0) {
            // remove that element from the list
            this.remove(index);
            return true;
        }
        // the element was not found
        return false;
    }

    /**
     * This method changes a position to the array. If a element does not exist
     * on the array, the position will be removed from the queue.
     * 
     * @param index - position of the value on the array
     * @param value - value to set on the array
     * @return - old value on the position
     */
    @Override
    public ElementType set(int index, ElementType value) {
        // initialize the result variable
        ElementType result = null;
        // verify the index
        if ((index >= 0) && (index < this.array.size())) {
            // set the old value
            result = this.array.get(index);
        }
        // add the new value on the array
        if (result == null) {
            // ther was no value on the array, remove the position from the
            // queue, because it will be added
            this.queue.remove(new Integer(index));
        }
        // set the value on the array
        this.array.set(index, value);
        // return the old value
        return result;
    }

    /**
     * This method returns the size of the elements on the array.
     * 
     * @return number different from null values of elements on the array
     */
    @Override
    public int size() {
        // Slots minus queued holes; e.g. 5 slots with 2 removed gives 3.
        return this.array.size() - this.queue.size();
    }

    /**
     * This method returns the maximum range of the array. This value is the
     * number of positions of the array, including the empty ones.
     * 
     * @return number of positions of the array
     */
    public int maximum() {
        // The bound for get, exists and iterator positions; it is never less than size().
        return this.array.size();
    }

    /**
     * This method verifies if a element exists on the position.
     * 
     * @param index - index of the element
     * @return true if has element different from null
     */
    public boolean exists(int index) {
        // verify if the index is inside the array range
        if ((index >= 0) && (index < this.array.size())) {
            // check if the element is null or not
            if (this.array.get(index) == null) {
                // A null slot counts as a hole here, whether or not it is queued.
                return false;
            }
            return true;
        }
        // the index is outside of the array range
        return false;
    }

    /**
     * This method returns an array of Objects representing this array.
     * 
     * @return an object array with the data from array
     */
    @Override
    public Object[] toArray() {
        // copy elements from the structure to a array returned by callee
        Object[] result = new Object[this.array.size()];
        // The length is maximum(), not size(), and holes are copied as nulls.
        for (int i = 0; i < this.array.size(); i++) {
            result[i] = this.array.get(i);
        }
        // returns the representaion of the array
        return result;
    }

    /**
     * This method creates an iterator over the array. The iterator is different
     * of the generic iterator that sometimes interpret elements as null
     * (skipping some elements from the array).
     * 
     * @return iterator for the array
     */
    public CachedArrayIterator<ElementType> getIterator() {
        return new CachedArrayIterator<ElementType>(this);
    }

    /**
     * This method creates an iterator over the elements. It walks the slots
     * holding an element up to maximum() and skips the holes, so for-each,
     * toString, equals, hashCode and the copy constructor see all elements;
     * slots [a,null,b] give a and b.
     * 
     * @return iterator over the elements of the array
     */
    @Override
    public Iterator<ElementType> iterator() {
        return listIterator();
    }

    /**
     * This method creates a list iterator over the elements, starting at the
     * index-th element. It skips the holes like iterator().
     * 
     * @param index - index of the first element returned by next
     * @return list iterator over the elements of the array
     */
    @Override
    public ListIterator<ElementType> listIterator(int index) {
        // the slots that hold an element, in order
        ArrayList<Integer> slots = new ArrayList<Integer>();
        for (int i = 0; i < this.array.size(); i++) {
            if (this.array.get(i) != null) {
                slots.add(Integer.valueOf(i));
            }
        }
        final ListIterator<Integer> at = slots.listIterator(index);
        return new ListIterator<ElementType>() {
            /** This identifies the slot of the element returned last. */
            private int last = -1;
            public boolean hasNext() { return at.hasNext(); }
            public boolean hasPrevious() { return at.hasPrevious(); }
            public int nextIndex() { return at.nextIndex(); }
            public int previousIndex() { return at.previousIndex(); }
            public ElementType next() { return get(this.last = at.next().intValue()); }
            public ElementType previous() { return get(this.last = at.previous().intValue()); }
            // at throws IllegalStateException when no element was returned since the last
            // remove. Removing makes the slot a hole; the other slots keep their positions.
            public void remove() { at.remove(); CachedArray.this.remove(this.last); }
            public void set(ElementType value) {
                at.set(Integer.valueOf(this.last));
                CachedArray.this.set(this.last, value);
            }
            public void add(ElementType value) { throw new UnsupportedOperationException(); }
        };
    }

    /**
     * This method creates an array from this times and adds the elements on it
     * without considering if the value was allocated (slot not empty) or not.
     * 
     * @param arg - array type to add the elements on it
     * @return array object with elements from the structure
     */
    @Override
    public <T> T[] toArray(T arg[]) {
        // convert the array to the argument given by the programmer
        // also considers the null elements on this array
        return this.array.toArray(arg);
    }

    /**
     * This method trims the array to the minimum possible size and reclaims any
     * allocated spaces. Attention, because this method destroys all reference
     * and iterations on the structure.
     * 
     */
    public void trimToSize() {
        // destroy all information about the manipulation of the array
        // and clear the queue
        this.indexOfLastInsertedElement = -1;
        // Compaction shifts the elements, so the queued hole indices and the last inserted index
        // no longer mean anything.
        this.queue = new LinkedList();
        // create a new array and copy elements from the internal array
        ArrayList<ElementType> newArray = new ArrayList<ElementType>();
        for (int i = 0; i < this.array.size(); i++) {
            // Drops every null slot, including nulls from add(null), so afterwards size() equals
            // maximum() and later indices shift down.
            if (this.array.get(i) != null) {
                newArray.add(this.array.get(i));
            }
        }
        // minimize the size of the array
        newArray.trimToSize();
        // replace the internal array
        this.array = newArray;
    }

}
