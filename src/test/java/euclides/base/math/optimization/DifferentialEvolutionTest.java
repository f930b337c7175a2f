/*
 * Minimises the Goldstein-Price benchmark with differential evolution from the domain centre and
 * checks that it finds the known minimiser (0, −1). It then exports the evaluations the benchmark
 * recorded and checks that the budget was used in whole batches, with every record well formed.
 */
package euclides.base.math.optimization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import obvotia.benchmark.GoldsteinPrice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Differential evolution from a start point finds a benchmark's known minimum. */
public class DifferentialEvolutionTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void findsTheKnownMinimumOfABenchmark() throws Exception {
    // as Plot2D searches (from the domain centre, 500 members per dimension), on a smaller budget
    final GoldsteinPrice fct = new GoldsteinPrice();
    // Two variables, and 1000 members, which is 500 per dimension.
    final DifferentialEvolution de = new DifferentialEvolution(fct, 2, 1000);
    de.setMaximumEvaluations(200000);
    // The start point also receives the result, since findMinimum writes into this array.
    final double[] x = {0.0, 0.0};
    de.findMinimum(x);
    assertEquals(0.0, x[0], 1e-3);
    // Goldstein-Price is known to have its global minimum at (0, −1).
    assertEquals(-1.0, x[1], 1e-3);

    // the benchmark itself recorded every evaluation of the whole budget, none lost or broken
    final File csv = folder.newFile("eval.csv");
    fct.exportEvaluationsCSV(csv.getPath());
    final List<String> lines = Files.readAllLines(csv.toPath());
    // Between 200000 and 201000 records, in a multiple of 1000, so evaluations come in whole
    // batches of 1000 and the last batch may exceed the budget.
    assertTrue("records " + lines.size(), lines.size() > 200000 && lines.size() <= 201000 && lines.size() % 1000 == 0);
    for (final String line : lines) {
      // Each record must have exactly three ':'-separated fields.
      assertEquals(line, 3, line.split(":").length);
    }
  }
}
