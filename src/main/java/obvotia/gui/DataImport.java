/*
 * Lets the user choose a CSV file of function evaluations, keeps it as a matrix, and shows it in
 * two tables: the raw rows, and a per-column minimum and maximum called the domain. importData is
 * the only method that fills both matrices. isReady names the first input still missing, and the
 * getters return the matrices themselves. Edits to the domain table are written straight into the
 * domain matrix, and they keep each row's minimum no larger than its maximum. The f(x) row of that
 * table cannot be edited.
 */
package obvotia.gui;

import euclides.base.math.linalg.DenseMatrix;
import euclides.base.math.linalg.Matrix;
import euclides.base.util.datastructures.Pair;
import euclides.base.util.importer.ImportCSV;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class DataImport extends JPanel {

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

    protected JTable evaluationTable, domainTable;

    /**
     * evaluations holds one row per CSV line, with the parameters followed by the function value.
     * domain has two rows (minimum, then maximum) and one column per evaluation column. Both stay
     * null until an import succeeds.
     */
    protected Matrix evaluations = null, domain = null;

    // ****************************************************
    // *** constructors
    // ****************************************************

    public DataImport(ObvoTiaGUI parent) {
        this.parent = parent;
        setLayout(new javax.swing.BoxLayout(this, BoxLayout.Y_AXIS));

        add(ObvoTiaGUI.left(new JLabel("<html><body><h1>Import Optimization Data</h1></body></html>")));
        add(ObvoTiaGUI
              .text("The probability of globality approach does not rely on a specific optimization framework; i.e. any sequence of function evaluations can be analyzed. It only has to be provided as colon-separated values (CSV). Each line of such a CSV-file should only contain the function parameters followed by the function value. \n\nFor example:    x₀ : x₁ : x₂ : x₃ : f(x)"));

        JButton importAction = new JButton("import evaluations");
        importAction.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                importData();
            }
        });
        add(ObvoTiaGUI.right(importAction));
        add(ObvoTiaGUI.left(new JLabel("<html><body><h2>Function Evaluations</h2></body></html>")));
        evaluationTable = new JTable(new Object[][] {}, new Object[] {});
        evaluationTable.getTableHeader().setReorderingAllowed(false);
        add(ObvoTiaGUI.table(evaluationTable));
        add(ObvoTiaGUI.left(new JLabel("<html><body><h2>Function Domain</h2></body></html>")));
        domainTable = new JTable(new Object[][] {}, new Object[] { "", "minimum", "maximum" });
        domainTable.getTableHeader().setReorderingAllowed(false);
        add(ObvoTiaGUI.table(domainTable));
    }

    // ****************************************************
    // *** methods
    // ****************************************************

    protected void importData() {
        // A null pair ends the import and leaves the existing data and tables unchanged.
        Pair<String, String> filename = parent.dialogFileOpen("Import CSV data", "*.csv");
        if (filename == null) return;
        double[][] data = null;
        try {
            data = (new ImportCSV(filename.first, filename.second)).load();
            // A file with no rows goes through the same error path as an unreadable one. The code
            // below also relies on data[0] existing.
            if (data.length == 0) throw new FileNotFoundException(filename.second);
            evaluations = new DenseMatrix(data);
        } catch (FileNotFoundException ex) {
            // Clearing evaluations on failure makes isReady report the evaluations as missing
            // again.
            evaluations = null;
            parent.dialogInfoMessage("Error", "The file '" + filename.second
                  + "' cannot be loaded. Please check file type, content and " + "permissions.");
            return;
        }

        // set up 'evaluations'-table
        Object[][] edata = new Object[data.length][];
        for (int i = 0; i < edata.length; i++) {
            edata[i] = new Object[data[i].length + 1];
            edata[i][0] = i;
            for (int j = 0; j < data[i].length; j++) edata[i][1 + j] = data[i][j];
        }

        // Headers follow the width of the first row: "#", then one x column per parameter, then
        // f(x) for the last value. A width of 3 gives "#", x with subscript(0), x with
        // subscript(1), and "f(x)".
        Object[] ecols = new Object[data[0].length + 1];
        ecols[0] = "#";
        for (int j = 0; j < data[0].length - 1; j++) ecols[1 + j] = "x" + ObvoTiaGUI.subscript(j);
        ecols[ecols.length - 1] = "f(x)";

        // The evaluations table is display only, so every cell refuses editing.
        TableModel etm = new DefaultTableModel(edata, ecols) {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };

        evaluationTable.setModel(etm);
        ObvoTiaGUI.packTable(evaluationTable);

        // set up 'domain'-table
        domain = new DenseMatrix(2, evaluations.getColumnDimension());
        // Scans every evaluation row for each column. Starting at plus and minus infinity means
        // the first value replaces both bounds. Column values 3, -1, 2 give min -1 and max 2.
        for (int c = 0; c < domain.getColumnDimension(); c++) {
            double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
            for (int r = 0; r < evaluations.getRowDimension(); r++) {
                double value = evaluations.get(r, c);
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
            domain.set(0, c, min);
            domain.set(1, c, max);
        }

        // Displayed transposed: one table row per evaluation column, with a label, its minimum and
        // its maximum.
        Object[][] ddata = new Object[evaluations.getColumnDimension()][3];
        for (int i = 0; i < ddata.length; i++) {
            ddata[i][0] = i < evaluations.getColumnDimension() - 1 ? "x" + ObvoTiaGUI.subscript(i) : "f(x)";
            ddata[i][1] = domain.get(0, i);
            ddata[i][2] = domain.get(1, i);
        }

        Object[] dcols = { "", "minimum", "maximum" };

        TableModel dtm = new DefaultTableModel(ddata, dcols) {

            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                // The last row is f(x), whose range comes only from the data, and column 0 holds
                // the labels. Neither can be edited.
                if (row == domain.getColumnDimension() - 1) return false;
                else if (column == 0) return false;
                else return true;
            }

            // Input that does not parse as a number, in either the typed value or the opposite
            // bound, is ignored and the cell keeps its old value. A value that parses is stored as
            // a Double both in the cell and in the domain matrix.
            @Override
            public void setValueAt(Object v, int row, int column) {
                if (column == 1) {
                    double value = 0, max = 0;
                    try {
                        value = Double.parseDouble(v.toString());
                        max = Double.parseDouble(getValueAt(row, 2).toString());
                    } catch (NumberFormatException nfe) {
                        return;
                    }
                    super.setValueAt(value, row, 1);
                    domain.set(0, row, value);
                    // A minimum typed above the current maximum pulls the maximum up with it. For
                    // example, typing 5 with a maximum of 3 leaves both at 5.
                    if (max < value) {
                        super.setValueAt(value, row, 2);
                        domain.set(1, row, value);
                    }
                }
                if (column == 2) {
                    double value = 0, min = 0;
                    try {
                        value = Double.parseDouble(v.toString());
                        min = Double.parseDouble(getValueAt(row, 1).toString());
                    } catch (NumberFormatException nfe) {
                        return;
                    }
                    super.setValueAt(value, row, 2);
                    domain.set(1, row, value);
                    // Mirrors the minimum case: typing a maximum of 1 with a minimum of 4 lowers
                    // the minimum to 1 as well.
                    if (min > value) {
                        super.setValueAt(value, row, 1);
                        domain.set(0, row, value);
                    }
                }
            }
        };

        domainTable.setModel(dtm);
        ObvoTiaGUI.packTable(domainTable);
    }

    /**
     * Returns null when both matrices are present. Otherwise it returns a message for the first
     * one missing, checking evaluations before domain.
     */
    public String isReady() {
        if (evaluations == null) return "Please import function evaluations \n(see 'Step #1: import data').";
        else if (domain == null) return "Please set function domain \n(see 'Step #1: import data').";
        return null;
    }

    public Matrix getFunctionEvaluations() {
        return evaluations;
    }

    /**
     * Returns the same matrix object that the domain table's setValueAt writes into, so later
     * edits in the table show up through this reference.
     */
    public Matrix getFunctionDomain() {
        return domain;
    }
}
