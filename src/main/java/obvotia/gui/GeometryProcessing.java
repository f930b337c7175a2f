/*
 * Builds the third setup step, where the user picks fixed or adaptive space partitioning and, for
 * adaptive, supplies an ε-set by importing a CSV file or generating a random one. The two radio
 * buttons only switch the ε-set table and its two buttons on or off. Import and generation both
 * end in setEpsSet, which fills the read-only table and the epsilonSet matrix together. The main
 * GUI calls isReady before a run and getEpsilonSet to collect the chosen set, which is returned
 * only while adaptive is selected.
 */
package obvotia.gui;

import euclides.base.math.linalg.DenseMatrix;
import euclides.base.math.linalg.Matrix;
import euclides.base.util.datastructures.Pair;
import euclides.base.util.importer.ImportCSV;

import obvotia.math.EpsilonSet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class GeometryProcessing extends JPanel
{
	private static final long	serialVersionUID	= 20131031L;
	/**
	 * Owning GUI, used for the file and message dialogs, the dialog's parent frame, and the
	 * imported evaluations that set the default dimension in generateEpsSet.
	 */
	protected ObvoTiaGUI	parent;

	protected JTable epsilonSetTable;
	/**
	 * Stays null until an import or generation succeeds. It is assigned only in setEpsSet, right
	 * after the table model, so the table and the matrix always show the same rows.
	 */
	protected Matrix epsilonSet;
	/**
	 * Grouped in one ButtonGroup, so exactly one is selected, and fixed starts selected.
	 */
	protected JRadioButton fixed, adaptive;

	public GeometryProcessing(ObvoTiaGUI gui)
	{
		super();
		parent = gui;

		// view init
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		add(ObvoTiaGUI.left(new JLabel("<html><body><h1>Geometry Processing</h1></body></html>")));
		add(ObvoTiaGUI.text("The probability of globality approach performs a geometric space partitioning in order to ensure non-overlapping regions of confidence. The simple method uses only axis-aligned directions. The advanced method calculates the region's volume with a higher precision based on \u03b5-sets, which have to be imported (see manual for further details)."));

		add(ObvoTiaGUI.left(new JLabel("<html><body><h2>Space partitioning</h2></body></html>")));
		fixed = new JRadioButton("fixed directions", true);
		adaptive = new JRadioButton("adaptive directions", false);
		ButtonGroup method = new ButtonGroup();
		method.add(fixed);
		method.add(adaptive);
		add(ObvoTiaGUI.left(fixed));
		add(ObvoTiaGUI.left(adaptive));

		// Starts with no rows and no columns until setEpsSet installs a model.
		epsilonSetTable = new JTable(new Object[][] {}, new Object[]{});
        epsilonSetTable.getTableHeader().setReorderingAllowed(false);
        final JButton epsilonSetImport     = new JButton("import \u03b5-set");
        final JButton epsilonSetGeneration = new JButton("generate \u03b5-set");
        JPanel buttons = new JPanel(new FlowLayout());
        buttons.add(epsilonSetImport);
        buttons.add(epsilonSetGeneration);
        add(ObvoTiaGUI.table(epsilonSetTable));
        add(ObvoTiaGUI.right(buttons));

        // view init
        epsilonSetTable     .setEnabled(false);
        epsilonSetImport    .setEnabled(false);
        epsilonSetGeneration.setEnabled(false);

        // event: fixed
        fixed.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent ae)
			{
				// Switching back to fixed only disables the controls and keeps any loaded set;
				// getEpsilonSet ignores it while fixed is selected.
				epsilonSetTable.setEnabled(false);
		        epsilonSetImport.setEnabled(false);
		        epsilonSetGeneration.setEnabled(false);
			}
		});

        // event: adaptive
        adaptive.addActionListener(new ActionListener()
        {
			public void actionPerformed(ActionEvent ae)
			{
				epsilonSetTable.setEnabled(true);
		        epsilonSetImport.setEnabled(true);
		        epsilonSetGeneration.setEnabled(true);
			}
		});

        // import epsilon set
        epsilonSetImport.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                importEpsSet();
            }
        });

        // generate epsilon set
        epsilonSetGeneration.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                generateEpsSet();
            }
        });
	}

	protected void importEpsSet()
	{
	    final Pair<String, String> filename = parent.dialogFileOpen("Import CSV data", "*.csv");
	    // A null pair means the dialog was cancelled, so nothing changes.
	    if (filename == null) return;

	    double[][] data = null;
        try
        {
            data = new ImportCSV(filename.first, filename.second).load();
            // An empty file is reported as a load failure, so setEpsSet, which reads data[0],
            // never receives an array with zero rows.
            if (data.length == 0) throw new FileNotFoundException(filename.second);
        }
        catch (final FileNotFoundException ex)
        {
            parent.dialogInfoMessage("Error", "The file '" + filename.second + "' cannot be loaded. " +
                "Please check file type, content and " + "permissions.");
            return;
        }

	    setEpsSet(data);
	}

	protected void generateEpsSet()
	{
	    // Defaults to 5 without imported evaluations; otherwise it is one less than their column
	    // count, so 6 columns give dimension 5.
	    int    dimension = 5;
	    if (parent.dataImport.evaluations != null)
	    {
	        dimension = parent.dataImport.evaluations.getColumnDimension() - 1;
	    }
	    // The suggested sample count is 2^dimension rounded to the nearest hundred and clamped to
	    // [100, 100000]. Dimension 5 gives 32 → 0 → 100, dimension 10 gives 1024 → 1000, and
	    // dimension 20 gives 1048576 → 100000.
	    int    samples = Math.min(Math.max((int) Math.round(Math.pow(2, dimension)/100)*100, 100), 100000);

	    // Modal, so setVisible(true) below blocks until cancel, generate or the window close hides
	    // the dialog.
	    final JDialog dialog = new JDialog(parent.getFrame(), "Function Dimension");
        dialog.setModal(true);
        final JButton generate = new JButton("generate \u03b5-set");
        final JButton cancel = new JButton("cancel");
        // SpinnerNumberModel requires the initial value to lie within its bounds, so dimension
        // must be 1..100 and samples 100..100000 here.
        final JSpinner domainSelector = new JSpinner(new SpinnerNumberModel(dimension, 1, 100, 1));
        final JSpinner samplesSelector = new JSpinner(new SpinnerNumberModel(samples, 100, 100000, 100));
		final JPanel layout = new JPanel( new GridLayout(4,2) );
		layout.add(new JLabel("\u03b5-set generator:"));
        layout.add(new JLabel(" "));
        layout.add(new JLabel("domain dimension"));
		layout.add(domainSelector);
        layout.add(new JLabel("number of samples"));
		layout.add(samplesSelector);
		layout.add(cancel);
		layout.add(generate);
		layout.setBorder(new EmptyBorder(5, 5, 5, 5));
		dialog.getContentPane().setLayout(new BorderLayout(5, 5));
		dialog.getContentPane().add(layout, BorderLayout.CENTER);
		dialog.setSize(400, 200);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		cancel.addActionListener(new ActionListener()
		{
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                dialog.setVisible(false);
            }
		});

        // activate epsilon set
        generate.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dialog.setVisible(false);
                // The spinner values are read back through their string form to get plain ints.
                int dim = Integer.parseInt(domainSelector.getValue().toString());
                int spl = Integer.parseInt(samplesSelector.getValue().toString());
                // getCopy yields the raw array that setEpsSet needs for both the table and the
                // matrix.
                setEpsSet(EpsilonSet.randomSet(dim, spl).getCopy());
            }
        });

        dialog.setVisible(true);
        // Runs after the modal call returns in every case: cancel, generate or window close.
        dialog.dispose();
	}

	protected void setEpsSet(double[][] data)
	{
	    // Each table row is the row index followed by that row's values, so {{0.5, 0.2}} becomes
	    // the row [0, 0.5, 0.2] under the headers "#", "x₀", "x₁".
	    Object[][] edata = new Object[data.length][];
        for (int i = 0; i < edata.length; i++)
        {
            edata[i] = new Object[data[i].length+1];
            edata[i][0] = i;
            for (int j = 0; j < data[i].length; j++)
            {
                edata[i][1+j] = data[i][j];
            }
        }
        // Column headers are taken from the first row's length, so all rows are expected to have
        // that length.
        Object[] ecols = new Object[data[0].length+1];
        ecols[0] = "#";
        for (int j = 0; j < data[0].length; j++)
        {
            ecols[1+j] = "x" + ObvoTiaGUI.subscript(j);
        }
        TableModel etm = new DefaultTableModel(edata, ecols)
        {
            private static final long serialVersionUID = 1L;
            // Cells are read-only, so the table only displays the set.
            @Override public boolean isCellEditable(int row, int column) { return false; }
        };
        epsilonSetTable.setModel(etm);
        epsilonSet = new DenseMatrix(data);
        ObvoTiaGUI.packTable(epsilonSetTable);
	}

	public String isReady()
	{
	    // Returns null when ready; a non-blank string is the message start shows before it stops.
	    if (adaptive.isSelected() && epsilonSet == null)
	        return "Please import an epsilon set \n(see 'Step #3: geometry processing').";

	    return null;
	}

	public Matrix getEpsilonSet()
	{
	    // Null while fixed is selected, and start then falls back to a standard set sized for the
	    // domain dimension.
	    return adaptive.isSelected() ? epsilonSet : null;
	}
}
