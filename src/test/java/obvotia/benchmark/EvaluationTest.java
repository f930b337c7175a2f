/*
 * Runs the benchmark evaluator's main, reads back the CSV it leaves in the working directory and
 * checks each row against a fresh evaluation. A second test checks Branin's function at two of its
 * minima.
 */
package obvotia.benchmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import euclides.base.math.linalg.DenseVector;
import euclides.base.util.importer.ImportCSV;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

/** The benchmark evaluator writes its evaluations into the working directory. */
public class EvaluationTest {

    @Test
    public void writesEvaluationFileInWorkingDirectory() throws IOException {
        // indices: 100 evaluations, dimension 2, GoldsteinPrice
        final File file = new File("GoldsteinPrice_2_100_eval.csv");
        try {
            // main names its file after function, dimension and count, which is why the file above
            // is expected.
            Evaluation.main(new String[] { "0", "0", "4" });
            final double[][] data = new ImportCSV("", file.getName()).load();
            assertEquals(100, data.length);
            final GoldsteinPrice f = new GoldsteinPrice();
            for (double[] row : data) {
                assertEquals(3, row.length);
                assertTrue(row[0] >= -2 && row[0] <= 2 && row[1] >= -2 && row[1] <= 2);
                // Each row is x0, x1 and f(x); a delta of 0 requires the stored value to read back
                // exactly as a fresh evaluation gives it.
                assertEquals(f.evalF(new DenseVector(row[0], row[1])), row[2], 0.0);
            }
        } finally {
            // Removed in finally, so a failed run leaves no file behind.
            file.delete();
        }
    }

    @Test
    public void braninsRcosHasItsKnownMinima() {
        final BraninsRcos f = new BraninsRcos();
        assertEquals(0.397887, f.evalF(new DenseVector(Math.PI, 2.275)), 1e-6);
        assertEquals(0.397887, f.evalF(new DenseVector(3 * Math.PI, 2.475)), 1e-6);
    }
}
