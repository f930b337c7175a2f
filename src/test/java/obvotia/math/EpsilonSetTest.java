/*
 * Calls the ε-set generator's main with 3, 30 and a temporary folder, then loads the written file
 * back as CSV and expects 30 rows of three values, each of unit Euclidean length.
 */
package obvotia.math;

import static org.junit.Assert.assertEquals;

import euclides.base.util.importer.ImportCSV;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The ε-set generator writes unit directions, one per line, to the given folder. */
public class EpsilonSetTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mainWritesUnitDirections() throws IOException {
        EpsilonSet.main(new String[] { "3", "30", folder.getRoot().getPath() });
        // The file name carries both numeric arguments, so it must follow the call above.
        final double[][] data = new ImportCSV(folder.getRoot().getPath(), "epsSet_3_30.data").load();
        assertEquals(30, data.length);
        for (double[] row : data) {
            assertEquals(3, row.length);
            assertEquals(1.0, Math.sqrt(row[0] * row[0] + row[1] * row[1] + row[2] * row[2]), 1e-6);
        }
    }
}
