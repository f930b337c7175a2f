package euclides.base.util.datastructures;

import java.io.Serializable;

/**
 * This class implements a iterator for a CachedArray. It solves the differences
 * between interpretations of null elements in the array. This iterator just
 * avoids to considerate holes or empty positions on the array, helping to
 * implement iterations using while.
 * 
 * @param <ElementType> - elements inside the array
 */
public class CachedArrayIterator<ElementType> implements Serializable {
    /** This serial version serializes the object. */
    private static final long serialVersionUID = 1L;
    /** This identifies the cached array for this class. */
    protected CachedArray<ElementType> array;
    /** This identifies the current position of the iterator. */
    protected int currentPosition;

    /**
     * This constructor builds the iterator to the array.
     * 
     * @param carray - array strucure
     */
    public CachedArrayIterator(CachedArray<ElementType> carray) {
        // set the array and the current position
        this.array = carray;
        // -1 makes the first next() land on index 0.
        this.currentPosition = -1;
    }

    /**
     * This method resets the iterator, so it starts again from the beginning
     * of the array.
     * 
     */
    public void reset() {
        // just set the current position to -1
        this.currentPosition = -1;
    }
    
    /**
     * This method moves the current position of the iterator to the next
     * position containing one element on the array.
     * 
     * @return - true if the iterator has more elements to loop around
     */
    public boolean next() {
        // move from the current position until we happen to find
        // an element on the array
        this.currentPosition++;
        // exists returns false for any index outside the array, so only the maximum() bound ends
        // the loop at the end of the array.
        while ((!this.array.exists(this.currentPosition))&&
               (this.currentPosition<this.array.maximum())) {
            this.currentPosition++;
        }
        // the element is valid only inside the array bounds
        boolean result = (this.currentPosition<this.array.maximum());
        // Once past the last slot this stays false; further calls only move the position further
        // out.
        return result;
    }
    
    /**
     * This method returns the current index of the element of the iterator.
     * 
     * @return index of the current element of the array (-1 case not initialized)
     */
    public int getElementIndex() {
        // This is -1 before the first next(), and maximum() or more after the iterator is
        // exhausted.
        return this.currentPosition;
    }

    /**
     * This method returns the current element of the iterator. If next is not
     * invoked first, the iterator does not contain a valid value.
     * 
     * @return current element of the iterator
     */
    public ElementType getElement() {
        // Before next() or after it returns false, the index is out of range and get throws. If
        // the slot was removed since next(), this returns null.
        return this.array.get(this.currentPosition);
    }

}
