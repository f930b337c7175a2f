/*
 * Drives ObvoTia's command line end to end on Goldstein-Price evaluations, quantile tables and an
 * ε-set written into a temporary folder, with stdout and stderr captured. One test checks the
 * printed progress, the probability and both HTML reports. Another drops each required key in
 * turn, or names a missing file, and expects an error before any calculation. Two more call the
 * extreme estimators and the private ray-box distance directly.
 */
package obvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import euclides.base.math.linalg.DenseMatrix;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.util.exporter.Write2File;

import obvotia.benchmark.GoldsteinPrice;
import obvotia.math.EpsilonSet;
import obvotia.math.Estimator;
import obvotia.math.Globality;
import obvotia.math.Quantiles;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The command line estimates the probability of globality from five input files. */
public class ObvoTiaTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Paths of the five input files written by writeInputs, fresh for each test.
     */
    private String eval, studentT, chiSquare, stdNormal, epsSet;
    /**
     * Smallest and largest sampled first coordinate; the reports must show them as that
     * coordinate's domain interval.
     */
    private double minX0 = Double.POSITIVE_INFINITY, maxX0 = Double.NEGATIVE_INFINITY;

    @Before
    public void writeInputs() throws IOException {
        final GoldsteinPrice f = new GoldsteinPrice();
        // The fixed seed makes the 120 points in [-2, 2]^2 and their bounds repeat on every run.
        final Random random = new Random(7);
        for (int i = 0; i < 120; i++) {
            final double x0 = -2 + 4 * random.nextDouble();
            minX0 = Math.min(minX0, x0);
            maxX0 = Math.max(maxX0, x0);
            // evalF records each evaluation in f, and exportEvaluationsCSV then writes all 120 of
            // them.
            f.evalF(new DenseVector(x0, -2 + 4 * random.nextDouble()));
        }
        eval = folder.getRoot() + File.separator + "eval.csv";
        f.exportEvaluationsCSV(eval);
        studentT = write("studentT.csv", Quantiles.studentT_100_05());
        chiSquare = write("chiSquare.csv", Quantiles.chiSquare_100_05());
        stdNormal = write("stdNormal.csv", Quantiles.stdNormal_05());
        epsSet = write("epsSet.data", EpsilonSet.randomSet(2, 40));
    }

    /**
     * Writes m one row per line with values joined by colons, and returns the file's path; a 2 x 2
     * matrix [[1, 2], [3, 4]] becomes 1.0:2.0 and 3.0:4.0 on two lines.
     */
    private String write(String name, Matrix m) throws IOException {
        final StringBuilder text = new StringBuilder();
        for (int r = 0; r < m.getRowDimension(); r++) {
            for (int c = 0; c < m.getColumnDimension(); c++) {
                text.append(m.get(r, c)).append(c + 1 < m.getColumnDimension() ? ":" : "\n");
            }
        }
        final String file = folder.getRoot() + File.separator + name;
        Write2File.writeTXT(file, text.toString());
        return file;
    }

    /** Runs main and returns what it printed to stdout and stderr. */
    private static String[] run(String... args) {
        // The original streams are restored in finally, so a throwing main still leaves later
        // output on the console.
        final PrintStream out = System.out, err = System.err;
        final ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
        System.setOut(new PrintStream(o, true));
        System.setErr(new PrintStream(e, true));
        try {
            ObvoTia.main(args);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return new String[] { o.toString(), e.toString() };
    }

    @Test
    public void estimatesProbabilityAndWritesReports() throws IOException {
        final File config = folder.newFile("obvotia.properties");
        // Two tables come through a properties file named by config=, the rest as command-line
        // keys, so both sources are exercised together.
        Files.write(config.toPath(), ("studentt=" + studentT + "\nchisquare=" + chiSquare + "\n").getBytes(StandardCharsets.ISO_8859_1));
        final File report = new File(folder.getRoot(), "report.html"), summary = new File(folder.getRoot(), "summary.html");

        final String[] printed = run("eval=" + eval, "config=" + config, "stdnormal=" + stdNormal, "epsset=" + epsSet,
                "report=" + report, "summary=" + summary);

        assertTrue(printed[0], printed[0].contains("evaluations: 120"));
        assertTrue(printed[0], printed[0].contains("studentT   (101, 19)"));
        assertTrue(printed[0], printed[0].contains("angle stats"));
        assertTrue(printed[0], printed[0].contains("   Building space partitioning data structure"));
        final Matcher p = Pattern.compile("probability of globality = (\\S+)").matcher(printed[0]);
        assertTrue(printed[0], p.find());
        final double probability = Double.parseDouble(p.group(1));
        // The printed estimate must lie in [0, 1].
        assertTrue(probability >= 0 && probability <= 1);

        final List<String> sections = Arrays.asList("Optimization System", "Function Evaluations", "Space Partitioning",
                "Precalculated Distributions", "Lipschitz Estimation", "Result");
        // Both the long report and the summary must contain every section heading, a table and the
        // result sentence.
        for (File file : new File[] { report, summary }) {
            final String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (String section : sections) {
                assertTrue(section, html.contains("<h2>" + section + "</h2>"));
            }
            assertTrue(html.contains("<table>"));
            assertTrue(html.contains("a global minimum with a probability of p="));
            // the domain is the bounding box of the evaluations
            assertTrue(html.contains("[" + (float) minX0 + ", " + (float) maxX0 + "]"));
        }
    }

    @Test
    public void missingKeyOrFileStopsBeforeCalculation() {
        final List<String> all = Arrays.asList("eval=" + eval, "studentt=" + studentT, "chisquare=" + chiSquare,
                "stdnormal=" + stdNormal, "epsset=" + epsSet);
        // Each pass leaves out one of the five keys; stderr must name the missing key as key= in
        // quotes, and stdout must not reach the calculation.
        for (String argument : all) {
            final List<String> args = new ArrayList<>(all);
            args.remove(argument);
            final String key = argument.substring(0, argument.indexOf('='));
            final String[] printed = run(args.toArray(new String[0]));
            assertTrue(printed[1], printed[1].contains("ERROR:") && printed[1].contains("'" + key + "='"));
            assertFalse(printed[0].contains("starting calculation"));
        }

        // All keys are present but the evaluation file does not exist; the load error goes to
        // stderr.
        final String[] missingEval = run("eval=" + folder.getRoot() + "/none.csv", "studentt=" + studentT,
                "chisquare=" + chiSquare, "stdnormal=" + stdNormal, "epsset=" + epsSet);
        assertTrue(missingEval[1], missingEval[1].contains("Evaluation data cannot be loaded."));
        // The same for a missing Student-t table, which also stops before the calculation.
        final String[] missingTable = run("eval=" + eval, "studentt=" + folder.getRoot() + "/none.csv",
                "chisquare=" + chiSquare, "stdnormal=" + stdNormal, "epsset=" + epsSet);
        assertTrue(missingTable[1], missingTable[1].contains("Student-T-Quantiles cannot be loaded."));
        assertFalse(missingTable[0].contains("starting calculation"));
    }

    @Test
    public void extremeEstimatesScaleWithTheSample() {
        // Multiplying every sample by 100 must multiply both extreme estimates by 100, e.g. the
        // maximum estimate for 0..9 must be one hundredth of that for 0..900.
        final double[] data = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 }, scaled = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            scaled[i] = 100 * data[i];
        }
        final Matrix t = Quantiles.studentT_100_05(), chi = Quantiles.chiSquare_100_05(), z = Quantiles.stdNormal_05();
        assertEquals(100 * Estimator.maximumEstimator(data, 0.9, t, chi, z), Estimator.maximumEstimator(scaled, 0.9, t, chi, z), 1e-6);
        assertEquals(100 * Estimator.minimumEstimator(data, 0.9, t, chi, z), Estimator.minimumEstimator(scaled, 0.9, t, chi, z), 1e-6);
    }

    @Test
    public void rayFromTheBorderIntoTheBoxReachesTheFarSide() throws Exception {
        // boundaryRayIntersection is private and static; it takes the dimension, a start point, a
        // direction and a box whose rows are the lower corner (0, 0) and the upper corner (1, 1).
        final Method distance = Globality.class.getDeclaredMethod("boundaryRayIntersection", int.class, double[].class, double[].class, Matrix.class);
        distance.setAccessible(true);
        final Matrix box = new DenseMatrix(new double[][] { { 0, 0 }, { 1, 1 } });
        // From (0, 0.5) along +x the ray crosses the box to x = 1 at distance 1; along -x it
        // leaves at once, so the distance is 0.
        assertEquals(1.0, (Double) distance.invoke(null, 2, new double[] { 0, 0.5 }, new double[] { 1, 0 }, box), 1e-12);
        assertEquals(0.0, (Double) distance.invoke(null, 2, new double[] { 0, 0.5 }, new double[] { -1, 0 }, box), 1e-12);
    }
}
