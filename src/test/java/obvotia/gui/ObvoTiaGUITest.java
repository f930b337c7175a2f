/*
 * Opens ObvoTiaGUI through a subclass that answers file dialogs from a queue, records its messages
 * and answers every question with NO, then works the five steps from the test thread. Every GUI
 * action runs through edt, which waits for the event thread, so assertions follow finished
 * actions. Dialogs that stay open are started with invokeLater and found by polling the open
 * windows. Each test gets a new window and a temporary folder for its input files, and all windows
 * are disposed afterwards.
 */
package obvotia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import euclides.base.gui.SettingsPane;
import euclides.base.math.linalg.DenseVector;
import euclides.base.math.linalg.Matrix;
import euclides.base.util.datastructures.Pair;
import euclides.base.util.exporter.Write2File;

import obvotia.benchmark.GoldsteinPrice;
import obvotia.math.EpsilonSet;
import obvotia.math.Quantiles;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The five-step window, with its file and message dialogs answered by the test (run under Xvfb). */
public class ObvoTiaGUITest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The window, with the file dialog, messages and questions answered by the test. */
    static class TestGUI extends ObvoTiaGUI {
        /**
         * Answers for dialogFileOpen, taken in order; concurrent because the test thread fills the
         * queue while the event thread polls it.
         */
        final Queue<Pair<String, String>> files = new ConcurrentLinkedQueue<>();
        /**
         * Dialog texts as title, colon, message, in the order shown; synchronized because the
         * event thread writes them and the test thread reads them.
         */
        final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
        final List<String> questions = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public Pair<String, String> dialogFileOpen(String title, String filter) {
            // poll returns null once the queue is empty, so an unplanned dialog gets null.
            return files.poll();
        }

        @Override
        public void dialogInfoMessage(String title, String message) {
            messages.add(title + ": " + message);
        }

        @Override
        public int dialogQuestionYesNo(String title, String message) {
            questions.add(title + ": " + message);
            // Declining every question means Quit and window closing never end the window.
            return NO;
        }
    }

    private TestGUI gui;

    @Before
    public void openWindow() throws Exception {
        // The loop flushes the event queue until the frame exists and is showing, and one more
        // flush runs whatever showing it queued.
        gui = new TestGUI();
        while (gui.getFrame() == null || !gui.getFrame().isShowing()) {
            edt(() -> { });
        }
        edt(() -> { });
    }

    @After
    public void closeWindows() throws Exception {
        // Disposes every window in the JVM, including dialogs a test left open, on the event
        // thread.
        edt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    /**
     * invokeAndWait blocks until r has run, so an empty r also waits for every event queued before
     * it.
     */
    private static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Depth-first search of c's whole tree; a matching container is added before the matches
     * inside it.
     */
    private static <T extends Component> List<T> find(Container c, Class<T> type) {
        final List<T> result = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) result.add(type.cast(child));
            if (child instanceof Container) result.addAll(find((Container) child, type));
        }
        return result;
    }

    private static AbstractButton button(Container c, String text) {
        for (AbstractButton b : find(c, AbstractButton.class)) {
            // Compared after trimming; the first match wins, and no match fails the test.
            if (b.getText().trim().equals(text)) return b;
        }
        throw new AssertionError("no button " + text);
    }

    private void queue(String name) {
        // A pair of directory and file name, in the form dialogFileOpen returns.
        gui.files.add(new Pair<>(folder.getRoot().getPath(), name));
    }

    /**
     * One matrix row per line, values joined by colons.
     */
    private void writeMatrix(String name, Matrix m) throws IOException {
        final StringBuilder text = new StringBuilder();
        for (int r = 0; r < m.getRowDimension(); r++) {
            for (int c = 0; c < m.getColumnDimension(); c++) {
                text.append(m.get(r, c)).append(c + 1 < m.getColumnDimension() ? ":" : "\n");
            }
        }
        Write2File.writeTXT(new File(folder.getRoot(), name).getPath(), text.toString());
    }

    private void writeEvaluations() throws IOException {
        final GoldsteinPrice f = new GoldsteinPrice();
        final Random random = new Random(3);
        // Seed 3 gives 60 repeatable Goldstein-Price evaluations in [-2, 2]^2, exported as
        // eval.csv.
        for (int i = 0; i < 60; i++) f.evalF(new DenseVector(-2 + 4 * random.nextDouble(), -2 + 4 * random.nextDouble()));
        f.exportEvaluationsCSV(new File(folder.getRoot(), "eval.csv").getPath());
    }

    @Test
    public void iconsSelectTheFiveStepsAndButtonsAsk() throws Exception {
        // The frame's first child is the settings pane, whose first child holds the icon sidebar
        // as its own first child.
        final SettingsPane pane = (SettingsPane) ((JFrame) gui.getFrame()).getContentPane().getComponent(0);
        final JPanel sidebar = (JPanel) ((Container) pane.getComponent(0)).getComponent(0);
        final Component[] pages = { gui.dataImport, gui.estimationMethod, gui.geometryProcessing, gui.finalReport, gui.about };
        // Walking from the last icon to the first makes every click after the first select a
        // different page than the one before.
        for (int i = pages.length - 1; i >= 0; i--) {
            // the icons are stacked with equal gaps, centred in the sidebar
            final double gap = (sidebar.getHeight() - 5.0 * ObvoTiaIcons.SIZE) / 5;
            final int x = sidebar.getWidth() / 2;
            final int y = (int) (gap / 2 + i * (ObvoTiaIcons.SIZE + gap)) + ObvoTiaIcons.SIZE / 2;
            edt(() -> sidebar.dispatchEvent(new MouseEvent(sidebar, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                    0, x, y, 1, false, MouseEvent.BUTTON1)));
            edt(() -> { });
            assertEquals(i, pane.getActive());
            for (int j = 0; j < pages.length; j++) {
                // Exactly the selected page is showing with a non-zero size; all others are not.
                assertEquals(i == j, pages[j].isShowing() && pages[j].getWidth() > 0 && pages[j].getHeight() > 0);
            }
        }
        // the opaque sidebar paints its background beside the icons over whatever was there
        final BufferedImage image = new BufferedImage(sidebar.getWidth(), sidebar.getHeight(), BufferedImage.TYPE_INT_RGB);
        // A red pixel is planted at (0, 0) first, so the check below proves that paint covered it.
        image.setRGB(0, 0, 0xff0000);
        edt(() -> sidebar.paint(image.getGraphics()));
        assertEquals(sidebar.getBackground().getRGB(), image.getRGB(0, 0));

        edt(() -> button(pane, "Help").doClick());
        // Help answers with an info message that mentions the About section.
        assertTrue(gui.messages.toString(), gui.messages.get(0).contains("\"About\"-Section"));
        edt(() -> button(pane, "Quit").doClick());
        edt(() -> gui.getFrame().dispatchEvent(new WindowEvent(gui.getFrame(), WindowEvent.WINDOW_CLOSING)));
        // Quit and the window-closing event each ask once; since both are answered NO, the frame
        // stays up.
        assertEquals(2, gui.questions.size());
        assertTrue(gui.questions.get(1).startsWith("Confirmation: Do you really want to quit"));
        assertTrue(gui.getFrame().isShowing());
    }

    @Test
    public void step1ImportsEvaluationsAndEditsDomain() throws Exception {
        writeEvaluations();
        // A file that does not exist yields an error message and leaves the step not ready;
        // isReady returns null only when the step is ready.
        queue("none.csv");
        edt(() -> gui.dataImport.importData());
        assertTrue(gui.messages.toString(), gui.messages.get(0).startsWith("Error: The file 'none.csv' cannot be loaded"));
        assertNotNull(gui.dataImport.isReady());

        queue("eval.csv");
        edt(() -> gui.dataImport.importData());
        assertNull(gui.dataImport.isReady());
        assertEquals(60, gui.dataImport.evaluationTable.getRowCount());
        assertEquals("x\u2081", gui.dataImport.evaluationTable.getColumnName(2));
        assertEquals("f(x)", gui.dataImport.evaluationTable.getColumnName(3));
        // The domain table has one row per coordinate plus a read-only f(x) row, with the minimum
        // in column 1 and the maximum in column 2.
        assertEquals(3, gui.dataImport.domainTable.getRowCount());
        // The matrix holds lower bounds in row 0 and upper bounds in row 1, one column per
        // coordinate, and it reflects later edits made in the table.
        final Matrix domain = gui.dataImport.getFunctionDomain();
        assertEquals(domain.get(1, 0), (Double) gui.dataImport.domainTable.getValueAt(0, 2), 0);

        // a minimum above the maximum raises the maximum; the f(x) row is read-only
        edt(() -> gui.dataImport.domainTable.setValueAt("2.5", 0, 1));
        assertEquals(2.5, domain.get(0, 0), 0);
        assertEquals(2.5, domain.get(1, 0), 0);
        // Setting coordinate 1's maximum to -3 also pulls its minimum, domain(0, 1), down to -3.
        edt(() -> gui.dataImport.domainTable.setValueAt("-3", 1, 2));
        assertEquals(-3, domain.get(0, 1), 0);
        assertFalse(gui.dataImport.domainTable.isCellEditable(2, 1));
    }

    @Test
    public void step2AdaptiveImportsQuantileTables() throws Exception {
        writeMatrix("studentT.csv", Quantiles.studentT_100_05());
        writeMatrix("chiSquare.csv", Quantiles.chiSquare_100_05());
        writeMatrix("stdNormal.csv", Quantiles.stdNormal_05());
        final EstimationMethod step = gui.estimationMethod;
        // Not ready is reported as a non-null reason; the initial method demands nothing, while
        // adaptive asks for Student's t quantiles.
        assertNull(step.isReady());
        edt(() -> step.adaptive.doClick());
        assertTrue(step.isReady().contains("Student's t"));
        queue("studentT.csv");
        queue("chiSquare.csv");
        queue("stdNormal.csv");
        // Each import consumes the next queued file, so the three calls must come in the same
        // order as the queue.
        edt(() -> {
            step.importQuantiles("studentT");
            step.importQuantiles("chiSquare");
            step.importQuantiles("stdNormal");
        });
        assertNull(step.isReady());
        assertEquals(101, step.distributionStudentT.getRowCount());
        assertEquals("k", step.distributionStudentT.getColumnName(0));
        assertEquals("p=0.05000", step.distributionChi2.getColumnName(1));
        assertEquals(19, step.distributionStd.getColumnCount());
        // The chi-square table entry in row 10, column 18, as read from the file.
        assertEquals(18.307038, step.getChiSquareQuantiles().get(10, 18), 1e-6);
        assertEquals(1, step.getStdNormalQuantiles().getRowDimension());
        edt(() -> step.fixed.doClick());
        // Going back to fixed drops the imported tables.
        assertNull(step.getStudentTQuantiles());
    }

    @Test
    public void step3ImportsAndGeneratesEpsilonSets() throws Exception {
        writeMatrix("epsSet.data", EpsilonSet.randomSet(2, 40));
        final GeometryProcessing step = gui.geometryProcessing;
        edt(() -> step.adaptive.doClick());
        // Adaptive geometry processing without an ε-set is not ready.
        assertNotNull(step.isReady());
        queue("epsSet.data");
        edt(() -> step.importEpsSet());
        assertEquals(40, step.epsilonSetTable.getRowCount());
        assertEquals(2, step.getEpsilonSet().getColumnDimension());

        // the generator dialog: without evaluations 5 dimensions and 100 samples
        SwingUtilities.invokeLater(() -> step.generateEpsSet());
        JDialog dialog = null;
        while (dialog == null) {
            edt(() -> { });
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Function Dimension".equals(((JDialog) w).getTitle())) dialog = (JDialog) w;
            }
        }
        final JDialog generator = dialog;
        edt(() -> button(generator.getContentPane(), "generate \u03b5-set").doClick());
        // The flush lets the generated set reach the step and its table before the checks.
        edt(() -> { });
        assertEquals(100, step.getEpsilonSet().getRowDimension());
        assertEquals(5, step.getEpsilonSet().getColumnDimension());
        assertEquals(100, step.epsilonSetTable.getRowCount());
        edt(() -> step.fixed.doClick());
        assertNull(step.getEpsilonSet());
    }

    @Test
    public void step4PicksReportType() throws Exception {
        final FinalReport step = gui.finalReport;
        // Type 1 is the default; 0 means no report and 2 the long report.
        assertEquals(1, step.getReportType());
        edt(() -> step.noReport.doClick());
        assertEquals(0, step.getReportType());
        edt(() -> step.longReport.doClick());
        assertEquals(2, step.getReportType());
    }

    @Test
    public void step5ShowsTextAndEightPages() throws Exception {
        final JTabbedPane paper = find(gui.about, JTabbedPane.class).get(0);
        assertEquals(8, paper.getTabCount());
        assertEquals("Page #8", paper.getTitleAt(7));
        final List<JLabel> pictures = new ArrayList<>();
        // The labels are collected again on the event thread until all eight pictures exist.
        while (pictures.size() < 8) {
            edt(() -> {
                pictures.clear();
                pictures.addAll(find(paper, JLabel.class));
            });
        }
        for (JLabel picture : pictures) {
            assertTrue(picture.getIcon().getIconWidth() > 0);
        }
    }

    @Test
    public void startNamesMissingInputThenWritesReport() throws Exception {
        // With nothing imported, start names the missing evaluations first.
        edt(() -> gui.start());
        assertTrue(gui.messages.toString(), gui.messages.get(0).startsWith("Missing input: Please import function evaluations"));
        writeEvaluations();
        queue("eval.csv");
        edt(() -> gui.dataImport.importData());
        // Adaptive geometry processing then makes the missing ε-set the next complaint; switching
        // back to fixed removes that need.
        edt(() -> gui.geometryProcessing.adaptive.doClick());
        edt(() -> gui.start());
        assertTrue(gui.messages.toString(), gui.messages.get(1).startsWith("Missing input: Please import an epsilon set"));
        edt(() -> gui.geometryProcessing.fixed.doClick());

        final String home = System.getProperty("user.home");
        // Reports go to user.home, so it points at the temporary folder until finally restores it.
        System.setProperty("user.home", folder.getRoot().getPath());
        try {
            edt(() -> gui.start());
            // the result is shown in a message dialog
            JOptionPane result = null;
            // Polled with sleep rather than edt, looking for any showing dialog that contains a
            // JOptionPane.
            while (result == null) {
                Thread.sleep(50);
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JOptionPane.class).isEmpty()) {
                        result = find((JDialog) w, JOptionPane.class).get(0);
                    }
                }
            }
            assertTrue(result.getMessage().toString().contains("is a global minimum \n with a probability of p="));
            final JOptionPane shown = result;
            final Window dialog = SwingUtilities.getWindowAncestor(shown);
            // Setting the option pane's value answers the result dialog.
            edt(() -> shown.setValue(JOptionPane.OK_OPTION));

            // the short report is written as .tex and .html into the home folder
            File[] html = new File[0];
            String text = "";
            // Up to 200 passes of 50 ms, about 10 s, waiting for a single summary HTML that
            // contains the Result section.
            for (int wait = 0; wait < 200 && !text.contains("<h2>Result</h2>"); wait++) {
                Thread.sleep(50);
                // A close that comes before the modal dialog starts to wait leaves it waiting for
                // good; hiding it again ends that wait.
                edt(() -> dialog.setVisible(false));
                html = folder.getRoot().listFiles((d, n) -> n.startsWith("ProOpt_Summary_") && n.endsWith(".html"));
                if (html.length == 1) text = new String(Files.readAllBytes(html[0].toPath()), StandardCharsets.UTF_8);
            }
            assertTrue(text.contains("<h2>Result</h2>"));
            // The .tex report sits beside the HTML under the same name and must not be empty.
            assertTrue(new File(html[0].getPath().replace(".html", ".tex")).length() > 0);
        } finally {
            System.setProperty("user.home", home);
        }
    }
}
