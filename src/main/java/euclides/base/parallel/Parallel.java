/*
 * Runs a Processor over every element of a collection or an integer range on a fixed thread pool
 * that is created for each call and shut down when the call ends. The range form only collects its
 * indices into a list and hands them to the collection form. That form copies the elements, deals
 * them out round-robin to at most one worker per core, and waits for every worker in submission
 * order. The processor must cope with being called from several threads at once.
 */
package euclides.base.parallel;

import euclides.base.Check;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Parallel loops over index ranges and collections.<BR>
 * Each loop returns when every element is processed; the first exception of a worker is thrown to the caller.
 */
public final class Parallel {

  /** No instances */
  private Parallel() {
  }

  /** The number of processors of this machine */
  public static int getCoreCount() {
    return Runtime.getRuntime().availableProcessors();
  }

  /** Processes the indices start, start+step, ... below end in parallel. */
  public static void forEach(final int start, final int end, final int step, final Processor<Integer> processor) {
    Check.intRange(step, 1, Integer.MAX_VALUE);
    final List<Integer> indices = new ArrayList<Integer>();
    // Start 0, end 10 and step 3 give 0, 3, 6 and 9; a start at or above end gives no indices.
    for (int i = start; i < end; i += step) {
      indices.add(i);
    }
    forEach(indices, processor);
  }

  /** Processes each element of the collection in parallel. */
  public static <T> void forEach(final Collection<T> elements, final Processor<? super T> processor) {
    Check.nonNull(processor);
    // Copied into a list so that workers can index it without touching the caller's collection.
    final List<T> list = new ArrayList<T>(Check.nonNull(elements));
    // There is at least one worker even for an empty list; that worker finds nothing to do.
    final int workers = Math.max(1, Math.min(getCoreCount(), list.size()));
    final ExecutorService executor = Executors.newFixedThreadPool(workers);
    try {
      final List<Future<?>> futures = new ArrayList<Future<?>>();
      for (int w = 0; w < workers; w++) {
        final int first = w;
        // Each worker takes every workers-th element, so the elements are split evenly.
        futures.add(executor.submit(() -> {
          // With 10 elements and 4 workers, worker 0 takes 0, 4 and 8, and worker 1 takes 1, 5 and
          // 9.
          for (int i = first; i < list.size(); i += workers) {
            processor.processElement(list.get(i));
          }
        }));
      }
      for (final Future<?> future : futures) {
        // Futures are waited on in submission order, so the exception reported comes from the
        // lowest-numbered failing worker, which need not be the first to fail in time.
        future.get();
      }
    } catch (final InterruptedException e) {
      // The interrupt flag is restored before wrapping so that callers further up can still see
      // it.
      Thread.currentThread().interrupt();
      throw new IllegalStateException(e);
    } catch (final ExecutionException e) {
      final Throwable cause = e.getCause();
      // Unchecked causes are rethrown unchanged so that callers see the processor's own exception
      // type.
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      throw new IllegalStateException(cause);
    } finally {
      // Interrupts workers still running after a failure and releases the pool's threads in every
      // case.
      executor.shutdownNow();
    }
  }
}
