/*
 * Checks that Parallel.forEach, both over an index range with a step and over a list, returns only
 * after every processor call has finished. It also checks that an exception thrown inside a worker
 * comes out of the forEach call itself. Each processor sleeps first, so a loop that returned early
 * would leave counters still at zero.
 */
package euclides.base.parallel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.junit.Test;

/** Parallel loops return when every element is processed and hand a worker's exception on. */
public class ParallelTest {

  @Test
  public void loopsBlockUntilEveryElementIsProcessed() {
    // There is one counter per index 0..19. With step 2, only the even indices may reach 1 and the
    // odd ones must stay 0, so a wrong step or a double visit shows up.
    final AtomicIntegerArray done = new AtomicIntegerArray(20);
    Parallel.forEach(0, 20, 2, new Processor<Integer>() {
      @Override
      public void processElement(final Integer i) {
        sleep();
        done.incrementAndGet(i);
      }
    });
    for (int i = 0; i < 20; i++) {
      assertEquals("index " + i, (i % 2 == 0) ? 1 : 0, done.get(i));
    }

    final List<int[]> cells = new ArrayList<int[]>();
    for (int i = 0; i < 9; i++) {
      cells.add(new int[1]);
    }
    Parallel.forEach(cells, new Processor<int[]>() {
      @Override
      public void processElement(final int[] cell) {
        sleep();
        cell[0]++;
      }
    });
    for (final int[] cell : cells) {
      assertEquals(1, cell[0]);
    }
  }

  @Test
  public void workerExceptionReachesTheCaller() {
    try {
      Parallel.forEach(0, 8, 1, new Processor<Integer>() {
        @Override
        public void processElement(final Integer i) {
          if (i == 5) {
            throw new IllegalArgumentException("element 5");
          }
        }
      });
      // Reached only if the exception thrown for element 5 is not passed on to the caller of
      // forEach.
      fail("exception lost");
    } catch (final IllegalArgumentException e) {
      assertEquals("element 5", e.getMessage());
    }
  }

  private static void sleep() {
    try {
      Thread.sleep(20);
    } catch (final InterruptedException e) {
      // Sets the interrupt flag again so that the interruption is not lost when the sleep is cut
      // short.
      Thread.currentThread().interrupt();
    }
  }
}
