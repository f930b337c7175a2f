package euclides.base.util.datastructures;

/** Iterates over the elements of several iterators, one after the other (commons-collections4). */
public class IteratorChain<E> extends org.apache.commons.collections4.iterators.IteratorChain<E> {
}
