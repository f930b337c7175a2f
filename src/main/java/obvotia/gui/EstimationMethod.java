/*
 * Lets the user choose fixed or adaptive confidence estimation. Adaptive mode needs three quantile
 * tables, for Student's t, chi-square and the standard normal distribution, each imported from a
 * CSV file. The two radio buttons switch the tabbed quantile pane and its three import buttons on
 * and off. Each import button calls importQuantiles with a key string that picks which matrix
 * field and which table receive the data. isReady and the three getters consider the quantiles
 * only while adaptive is selected, so in fixed mode the getters return null even after tables have
 * been imported.
 */
package obvotia.gui;

import euclides.base.math.linalg.DenseMatrix;
import euclides.base.math.linalg.Matrix;
import euclides.base.util.datastructures.Pair;
import euclides.base.util.importer.ImportCSV;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class EstimationMethod extends JPanel {

    // ****************************************************
    // *** static member
    // ****************************************************

    private static final long serialVersionUID = 20131031L;

    // ****************************************************
    // *** member
    // ****************************************************

    /**
     * connection to parent
     */
    protected ObvoTiaGUI parent;

    /**
     * One display table per distribution. Each gets a new read-only model after a successful
     * import.
     */
    protected JTable distributionChi2, distributionStudentT, distributionStd;

    /**
     * Imported quantile matrices, null until their CSV file loads. A failed import leaves the
     * previous matrix in place.
     */
    protected Matrix chi2 = null, studentT = null, std = null;

    protected JRadioButton fixed, adaptive;

    // ****************************************************
    // *** constructors
    // ****************************************************

    public EstimationMethod(ObvoTiaGUI parent) {
        this.parent = parent;
        setLayout(new javax.swing.BoxLayout(this, BoxLayout.Y_AXIS));

        add(ObvoTiaGUI.left(new JLabel("<html><body><h1>Estimation Method</h1></body></html>")));
        add(ObvoTiaGUI
              .text("The probability of globality approach uses statistical and stochastical estimation techniques to create a functional confidence region for Lipschitz constants. The simple method uses a combination of estimators with fixed confidence levels. The advanced method calculates tighter estimation intervals using adaptive estimators. In this case the algorithm needs precalculated quantiles, which have to be imported (see manual for further details)."));
        add(ObvoTiaGUI.left(new JLabel("<html><body><h2>Quantiles</h2></body></html>")));

        // Fixed starts selected, which matches the disabled state set on the pane and its buttons
        // further down.
        fixed = new JRadioButton("fixed confidence", true);
        adaptive = new JRadioButton("adaptive confidence", false);

        // The ButtonGroup makes the two choices mutually exclusive.
        ButtonGroup method = new ButtonGroup();
        method.add(fixed);
        method.add(adaptive);

        add(ObvoTiaGUI.left(fixed));
        add(ObvoTiaGUI.left(adaptive));

        final JTabbedPane distributions = new JTabbedPane();

        JPanel distributionStudentTWrap = new JPanel(new BorderLayout());
        // Placeholder headers. importQuantiles replaces them with headers computed from the
        // imported column count.
        distributionStudentT = new JTable(new Object[][] {}, new Object[] { "k", "p=0.1", "p=0.2", "p=0.3", "p=0.4",
              "p=0.5", "p=0.6", "p=0.7", "p=0.8", "p=0.9" });
        distributionStudentT.getTableHeader().setReorderingAllowed(false);
        final JButton distributionStudentTImport = new JButton("import evaluations");
        distributionStudentTWrap.add(ObvoTiaGUI.table(distributionStudentT), BorderLayout.CENTER);
        distributionStudentTWrap.add(ObvoTiaGUI.right(distributionStudentTImport), BorderLayout.SOUTH);
        distributions.add("Quantiles of Student's t", distributionStudentTWrap);

        JPanel distributionChi2Wrap = new JPanel(new BorderLayout());
        distributionChi2 = new JTable(new Object[][] {}, new Object[] { "k", "p=0.1", "p=0.2", "p=0.3", "p=0.4",
              "p=0.5", "p=0.6", "p=0.7", "p=0.8", "p=0.9" });
        distributionChi2.getTableHeader().setReorderingAllowed(false);
        final JButton distributionChi2Import = new JButton("import evaluations");
        distributionChi2Wrap.add(ObvoTiaGUI.table(distributionChi2), BorderLayout.CENTER);
        distributionChi2Wrap.add(ObvoTiaGUI.right(distributionChi2Import), BorderLayout.SOUTH);
        distributions.add("Quantiles of Χ²", distributionChi2Wrap);

        JPanel distributionStdWrap = new JPanel(new BorderLayout());
        distributionStd = new JTable(new Object[][] {}, new Object[] { "p=0.1", "p=0.2", "p=0.3", "p=0.4", "p=0.5",
              "p=0.6", "p=0.7", "p=0.8", "p=0.9" });
        distributionStd.getTableHeader().setReorderingAllowed(false);
        final JButton distributionStdImport = new JButton("import evaluations");
        distributionStdWrap.add(ObvoTiaGUI.table(distributionStd), BorderLayout.CENTER);
        distributionStdWrap.add(ObvoTiaGUI.right(distributionStdImport), BorderLayout.SOUTH);
        distributions.add("Quantiles of Std-Normal", distributionStdWrap);
        add(distributions);
        // Sets the initial state to match the default fixed choice. The adaptive listener below is
        // what turns these controls on.
        distributions.setEnabled(false);
        distributionChi2Import.setEnabled(false);
        distributionStudentTImport.setEnabled(false);
        distributionStdImport.setEnabled(false);

        // Uses action listeners rather than selection listeners, so the enabled state follows user
        // clicks on the buttons.
        fixed.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                distributions.setEnabled(false);
                distributionChi2Import.setEnabled(false);
                distributionStudentTImport.setEnabled(false);
                distributionStdImport.setEnabled(false);
            }
        });

        adaptive.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                distributions.setEnabled(true);
                distributionChi2Import.setEnabled(true);
                distributionStudentTImport.setEnabled(true);
                distributionStdImport.setEnabled(true);
            }
        });

        distributionStudentTImport.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The key strings must match the literals compared in importQuantiles.
                importQuantiles("studentT");
            }
        });

        distributionChi2Import.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                importQuantiles("chiSquare");
            }
        });

        distributionStdImport.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // "stdNormal" is never compared directly. Any key other than "studentT" or
                // "chiSquare" falls into the standard-normal branches.
                importQuantiles("stdNormal");
            }
        });
    }

    // ****************************************************
    // *** methods
    // ****************************************************

    protected void importQuantiles(String distribution) {
        // A null pair means no file was chosen, and the method returns with nothing changed.
        Pair<String, String> filename = parent.dialogFileOpen("Import CSV quantiles", "*.csv");
        if (filename == null) return;
        Matrix in = null;
        double[][] data = null;
        try {
            data = (new ImportCSV(filename.first, filename.second)).load();
            // A file with no rows is handled like an unreadable one. The header code below needs
            // data[0].
            if (data.length == 0) throw new FileNotFoundException(filename.second);
            in = new DenseMatrix(data);
        } catch (FileNotFoundException ex) {
            parent.dialogInfoMessage("Error", "The file '" + filename.second
                  + "' cannot be loaded. Please check file type, content and " + "permissions.");
            return;
        }

        // The successful load is stored before the table is built, so isReady sees it at once.
        if (distribution.equals("studentT")) studentT = in;
        else if (distribution.equals("chiSquare")) chi2 = in;
        else std = in;

        // set up data-table
        Object[][] edata;
        Object[] ecols;
        // Student's t and chi-square tables get a leading k column set to the 0-based row index.
        // The standard-normal table has no such column.
        if (distribution.equals("studentT") || distribution.equals("chiSquare")) {
            edata = new Object[data.length][];
            for (int i = 0; i < edata.length; i++) {
                edata[i] = new Object[data[i].length + 1];
                edata[i][0] = i;
                for (int j = 0; j < data[i].length; j++) edata[i][1 + j] = data[i][j];
            }

            ecols = new Object[data[0].length + 1];
            ecols[0] = "k";

            DecimalFormat df = new DecimalFormat("0.00000");
            // The probability headers are spaced evenly between 0 and 1. With n data columns,
            // column j is labelled p = (j + 1) / (n + 1). For n = 9 this gives p=0.10000 up to
            // p=0.90000, which matches the placeholder headers.
            for (int j = 0; j < data[0].length; j++) ecols[1 + j] = "p=" + df.format((j + 1.0) / (data[0].length + 1));
        } else {
            edata = new Object[data.length][];
            for (int i = 0; i < edata.length; i++) {
                edata[i] = new Object[data[i].length];
                for (int j = 0; j < data[i].length; j++) edata[i][j] = data[i][j];
            }

            ecols = new Object[data[0].length];
            DecimalFormat df = new DecimalFormat("0.00000");
            // Uses the same spacing as above but without the k column. Four columns would give
            // p=0.20000, 0.40000, 0.60000 and 0.80000.
            for (int j = 0; j < data[0].length; j++) ecols[j] = "p=" + df.format((j + 1.0) / (data[0].length + 1));
        }

        // The quantile display is read only.
        TableModel etm = new DefaultTableModel(edata, ecols) {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        // The same key that chose the matrix field also chooses which table gets the model, so
        // field and table stay paired.
        if (distribution.equals("studentT")) {
            distributionStudentT.setModel(etm);
            ObvoTiaGUI.packTable(distributionStudentT);
        } else if (distribution.equals("chiSquare")) {
            distributionChi2.setModel(etm);
            ObvoTiaGUI.packTable(distributionChi2);
        } else {
            distributionStd.setModel(etm);
            ObvoTiaGUI.packTable(distributionStd);
        }
    }

    /**
     * In adaptive mode it returns a message for the first missing table, checking t, then
     * chi-square, then standard normal. In fixed mode it returns null whatever has been imported.
     */
    public String isReady() {
        if (adaptive.isSelected()) {
            if (studentT == null)
                return "Please import quantiles of Student's t \n(see 'Step #2: estimation method').";
            else if (chi2 == null) return "Please import quantiles of Χ² \n(see 'Step #2: estimation method').";
            else if (std == null) return "Please import quantiles of Std-Normal \n(see 'Step #2: estimation method').";
        }
        return null;
    }

    public Matrix getStudentTQuantiles() {
        // Returns null in fixed mode even when a matrix was imported earlier, so callers can use a
        // null result to detect fixed confidence.
        return adaptive.isSelected() ? studentT : null;
    }

    public Matrix getChiSquareQuantiles() {
        return adaptive.isSelected() ? chi2 : null;
    }

    public Matrix getStdNormalQuantiles() {
        return adaptive.isSelected() ? std : null;
    }
}
