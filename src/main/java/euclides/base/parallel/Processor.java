package euclides.base.parallel;

/** The work done on each element of a parallel loop. */
public interface Processor<T> {

  /** Processes one element */
  void processElement(T element);
}
