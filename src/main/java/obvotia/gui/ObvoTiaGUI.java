/*
 * Main window of the application, which assembles five step views into a SettingsPane, checks
 * them, and runs the probability of globality calculation. init must run before start, because it
 * creates the views that start reads. start asks each view's isReady in step order, gathers the
 * matrices and falls back to built-in defaults where a view returns null, then runs
 * Globality.calculate on a worker thread behind a progress dialog. The worker then shows the
 * probability and writes the short or long report as LaTeX and HTML into the user's home
 * directory. The static helpers wrap, align, size and label Swing components for the step views.
 */
package obvotia.gui;

import euclides.base.ProgressListener;
import euclides.base.gui.Icons;
import euclides.base.gui.Setting;
import euclides.base.gui.SettingsPane;
import euclides.base.math.linalg.Matrix;
import euclides.base.util.StringUtils;
import euclides.base.util.exporter.Reporter;

import obvotia.ObvoTia;
import obvotia.math.EpsilonSet;
import obvotia.math.Globality;
import obvotia.math.Quantiles;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ObvoTiaGUI extends euclides.base.gui.System
{
    /**
     * All five views stay null until init; start and the views themselves reach each other through
     * these fields.
     */
    DataImport			dataImport			= null;
    EstimationMethod	estimationMethod	= null;
    GeometryProcessing	geometryProcessing	= null;
    FinalReport			finalReport			= null;
    About				about				= null;

    public ObvoTiaGUI()
    {
        super("ProOpt", "Probability of Globality", "version 1.0 (C) 2012",800,600,1200,900);
    }

    // ///////////////
    // SYSTEM METHODS

    @Override
    public void about()
    {
        dialogInfoMessage(shortName, longName + "\n\n" + version);
    }

    @Override
    public void quit()
    {
        // The application exits only when the dialog returns 1; any other answer leaves it
        // running.
        if (dialogQuestionYesNo("Confirmation",
                "Do you really want to quit this application?") == 1)
        {
            java.lang.System.exit(0);
        }
    }

    @Override
    public void help()
    {
        dialogInfoMessage(shortName, longName + "\n\n"
                + "The theory of the probability of globality approach is described \n"
                + "in the \"About\"-Section. If you have further question, please ask: \n"
                + "Alex Sample, Jamie Doe, and Jordan Example.");
    }

    @Override
    public void preferences()
    {
        dialogInfoMessage(shortName, longName + "\n\n"
                + "This application does not need to be configured.");
    }

    @Override
    public JComponent init()
    {
        // prepare the views
        dataImport = new DataImport(this);
        estimationMethod = new EstimationMethod(this);
        geometryProcessing = new GeometryProcessing(this);
        finalReport = new FinalReport(this);
        about = new About(this);

        // assemble the views
        final Setting[] settings = new Setting[5];
        // The array order sets the order of the steps, and each step gets an active and an
        // inactive icon.
        settings[0] = new Setting("import data", dataImport, new ObvoTiaIcons.Step1Active(),
                new ObvoTiaIcons.Step1Inactive());
        settings[1] = new Setting("estimation method", estimationMethod,
                new ObvoTiaIcons.Step2Active(), new ObvoTiaIcons.Step2Inactive());
        settings[2] = new Setting("geometry processing", geometryProcessing,
                new ObvoTiaIcons.Step3Active(), new ObvoTiaIcons.Step3Inactive());
        settings[3] = new Setting("report", finalReport, new ObvoTiaIcons.Step4Active(),
                new ObvoTiaIcons.Step4Inactive());
        settings[4] = new Setting("about", about, new ObvoTiaIcons.Step5Active(),
                new ObvoTiaIcons.Step5Inactive());

        // global interaction
        final JButton quit = new JButton("   Quit", Icons.applicationQuit32());
        final JButton help = new JButton("   Help", Icons.applicationHelp32());
        final JButton start = new JButton("   Start", Icons.applicationRun32());

        // event handler
        quit.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent ae)
            {
                quit();
            }
        });
        help.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent ae)
            {
                help();
            }
        });

        start.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent ae)
            {
                start();
            }
        });

        // The button array puts help and quit first and start last, with four null entries between
        // them.
        final JComponent result = new SettingsPane(settings,
                new JComponent[] { help, quit, null, null, null, null, start });
        // Validation is queued on the event thread, so it runs after the pane has been returned to
        // the caller.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                result.validate();
                for (final Setting s : settings)
                {
                    s.getMainComponent().validate();
                }
            }
        });
        return result;
    }

    public void start()
    {
        // verify if all views are valid, and give an error message otherwise
        String missing = null;
        // The views are checked in step order, and the first non-blank message is shown and ends
        // start without calculating.
        missing = dataImport.isReady();
        if (StringUtils.isNotBlank(missing))
        {
            dialogInfoMessage("Missing input", missing);
            return;
        }
        missing = estimationMethod.isReady();
        if (StringUtils.isNotBlank(missing))
        {
            dialogInfoMessage("Missing input", missing);
            return;
        }
        missing = geometryProcessing.isReady();
        if (StringUtils.isNotBlank(missing))
        {
            dialogInfoMessage("Missing input", missing);
            return;
        }
        missing = finalReport.isReady();
        if (StringUtils.isNotBlank(missing))
        {
            dialogInfoMessage("Missing input", missing);
            return;
        }

        // collect data sources
        final Matrix evaluations = dataImport.getFunctionEvaluations();
        final Matrix domain = dataImport.getFunctionDomain();
        // Each quantile table falls back to a built-in default when the estimation view returns
        // null.
        final Matrix studentT = (estimationMethod.getStudentTQuantiles() != null) ? estimationMethod.getStudentTQuantiles()
                : Quantiles.studentT_100_05();
        final Matrix chiSquare = (estimationMethod.getChiSquareQuantiles() != null) ? estimationMethod.getChiSquareQuantiles()
                : Quantiles.chiSquare_100_05();
        final Matrix stdNormal = (estimationMethod.getStdNormalQuantiles() != null) ? estimationMethod.getStdNormalQuantiles()
                : Quantiles.stdNormal_05();
        // Without an adaptive set, a standard set is built for the domain's column count minus
        // one, so a domain with 4 columns gets a 3-dimensional set.
        final Matrix epsilonSet = (geometryProcessing.getEpsilonSet() != null) ? geometryProcessing.getEpsilonSet()
                : EpsilonSet.standardSet(dataImport.domain.getColumnDimension()-1);
        final int reportType = finalReport.getReportType();

        // collect report containers
        final Reporter longReport = new Reporter(ObvoTia.TITLE, "Jordan Example @ Example Research Lab");
        longReport.setSubject(ObvoTia.SUBJECT);
        longReport.setKeywords (ObvoTia.KEYWORDS);
        longReport.setCopyright("2013, Jordan Example @ Example Research Lab");

        final Reporter shortReport = new Reporter(ObvoTia.TITLE, "Jordan Example @ Example Research Lab");
        shortReport.setSubject(ObvoTia.SUBJECT);
        shortReport.setKeywords (ObvoTia.KEYWORDS);
        shortReport.setCopyright("2013, Jordan Example @ Example Research Lab");

        // perform the global optimization with feedback
        final ProgressListener.GUIProgress progress = new ProgressListener.GUIProgress(getFrame(), "Propability of Globality", "Calculation started ...");
        // The calculation runs on its own thread, so the event thread stays free to repaint the
        // progress dialog.
        final Thread calculation = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                double p = Globality.calculate(evaluations, domain, studentT, chiSquare, stdNormal, epsilonSet, shortReport, longReport, progress);
                progress.close();

                // report the result and write the chosen report into the home directory
                String home      = java.lang.System.getProperty("user.home") + File.separator;
                // Seconds since the epoch keep file names from successive runs apart; the base
                // names have no extension, and ".html" is added only when the HTML file is opened.
                String date      = Long.toString(java.lang.System.currentTimeMillis()/1000);
                String fileXS    = home + "ProOpt_Summary_" + date;
                String fileXL    = home + "ProOpt_Details_" + date;
                // The probability is shown as a percentage, so p = 0.9731 is displayed as
                // "p=97.31%".
                String msg       = "The sampling minimum is a global minimum \n with a probability of p=" + (float) (p*100) + "%.\n";
                // Report type 1 selects the short summary and 2 the detailed report; any other
                // value writes no file.
                if (reportType == 1)
                {
                    msg += "\nThe short summary will be written into \n" + fileXS + "\n";
                }
                else if (reportType == 2)
                {
                    msg += "\nFurther information will be written into \n" + fileXL + "\n";
                }
                else
                {
                    msg += "\n";
                }
                JOptionPane.showMessageDialog(null, msg);
                if (reportType == 1)
                {
                    // LaTeX and HTML output sit in separate try blocks, so a LaTeX write failure
                    // still lets the HTML report be written and opened.
                    try
                    {
                        shortReport.toLaTeX(fileXS);
                    }
                    catch (final IOException e)
                    {
                        JOptionPane.showMessageDialog(null, "Unable to write report file:\n" + fileXS);
                    }
                    try
                    {
                        shortReport.toHTML(fileXS);
                        // Opens the HTML file with the desktop's default handler; a failure here
                        // shows the same write-error message.
                        java.awt.Desktop.getDesktop().open(new File(fileXS + ".html"));
                    }
                    catch (final IOException e)
                    {
                        JOptionPane.showMessageDialog(null, "Unable to write report file:\n" + fileXS);
                    }
                }
                if (reportType == 2)
                {
                    try
                    {
                        longReport.toLaTeX(fileXL);
                    }
                    catch (final IOException e)
                    {
                        JOptionPane.showMessageDialog(null, "Unable to write report file:\n" + fileXL);
                    }
                    try
                    {
                        longReport.toHTML(fileXL);
                        java.awt.Desktop.getDesktop().open(new File(fileXL + ".html"));
                    }
                    catch (final IOException e)
                    {
                        JOptionPane.showMessageDialog(null, "Unable to write report file:\n" + fileXL);
                    }
                }
            }
        });
        // Called on the worker thread when calculate or the report code throws an unchecked
        // exception, so the progress dialog does not stay open after an error.
        calculation.setUncaughtExceptionHandler(new java.lang.Thread.UncaughtExceptionHandler() 
        {
            @Override
            public void uncaughtException(Thread t, Throwable e)
            {
                progress.close();
                dialogInfoMessage("Error", "The calculation terminated due to an internal error.\n\n" + 
                        "Details: \n" + e.toString());
            }
        });
        calculation.start();        
    }

    // ////////////////////
    // GUI UTILITY METHODS

    protected static JComponent left(final JComponent component)
    {
        // Wrapping in a FlowLayout panel keeps the component at its preferred size and aligned
        // left inside the views' vertical BoxLayout; center and right do the same with other
        // alignments.
        final JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(component);
        return panel;
    }

    protected static JComponent center(final JComponent component)
    {
        final JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel.add(component);
        return panel;
    }

    protected static JComponent right(final JComponent component)
    {
        final JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel.add(component);
        return panel;
    }

    protected static JComponent table(final JTable table)
    {
        // Adds a 10-pixel margin left and right outside the scroll pane's own border, and sets the
        // background to the default label colour.
        final JComponent result = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        final Border border = result.getBorder();
        final Border margin = new EmptyBorder(0, 10, 0, 10);
        result.setBackground(new JLabel().getBackground());
        result.setBorder(new CompoundBorder(margin, border));
        return result;
    }

    protected static JTable packTable(final JTable table)
    {
        table.getTableHeader().setReorderingAllowed(false);
        // Auto-resize is off so that the preferred widths set below are kept rather than stretched
        // to fit.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Each column's width is the larger of its header and its widest cell plus 2 × margin on
        // the sides, so a 30-pixel header over cells up to 52 pixels wide gives 56.
        for (int cIndex = 0; cIndex < table.getColumnCount(); cIndex++)
        {
            int margin = 2;
            javax.swing.table.TableColumn col = table.getColumnModel().getColumn(cIndex);
            int width = 0;
            // Get width of column header
            javax.swing.table.TableCellRenderer renderer = col.getHeaderRenderer();
            if (renderer == null)
            {
                renderer = table.getTableHeader().getDefaultRenderer();
            }
            java.awt.Component comp = renderer.getTableCellRendererComponent(table,
                    col.getHeaderValue(), false, false, 0, 0);
            width = comp.getPreferredSize().width;
            // Get maximum width of column data
            for (int r = 0; r < table.getRowCount(); r++)
            {
                renderer = table.getCellRenderer(r, cIndex);
                comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, cIndex), false,
                        false, r, cIndex);
                width = Math.max(width, comp.getPreferredSize().width);
            }
            // Add margin
            width += 2 * margin;
            // Set the width
            col.setPreferredWidth(width);
        }
        return table;
    }

    /**
     * Gives a tabbed pane the same 10-pixel side margin and label background as table.
     */
    protected static JComponent tabs(final JTabbedPane tabs)
    {
        final Border border = tabs.getBorder();
        final Border margin = new EmptyBorder(0, 10, 0, 10);
        tabs.setBackground(new JLabel().getBackground());
        tabs.setBorder(new CompoundBorder(margin, border));
        return tabs;
    }

    protected static JComponent text(final String text)
    {
        // A wrapping, non-editable text area made to look like a label, used for paragraphs of
        // explanation.
        final JTextArea result = new JTextArea(text);
        result.setLineWrap(true);
        result.setWrapStyleWord(true);
        result.setEditable(false);
        result.setEnabled(true);
        result.setBackground(new JLabel().getBackground());
        result.setForeground(new JLabel().getForeground());
        return result;
    }

    public static String superscript(int number)
    {
        // Indices 0 to 9 hold the digits and index 10 holds the minus sign, the layout script
        // expects.
        final String[] numbers = new String[]{"\u2070", "\u00B9", "\u00B2", "\u00B3", "\u2074", "\u2075", "\u2076", "\u2077", "\u2078", "\u2079", "\u207b"};
        
        return script(numbers, number);
    }
    
    public static String subscript(int number)
    {
        final String[] numbers = new String[]{"\u2080", "\u2081", "\u2082", "\u2083", "\u2084", "\u2085", "\u2086", "\u2087", "\u2088", "\u2089", "\u208b"};
        
        return script(numbers, number);
    }

    private static String script(final String[] numbers, int number)
    {
        // A negative number starts with the sign entry at index 10, so subscript(-12) gives "₋₁₂"
        // and superscript(3) gives "³".
        final StringBuilder result = new StringBuilder((number < 0) ? numbers[10] : "");
        // The absolute value's decimal digits are mapped one by one through the switch to their
        // entries in the table.
        final String n = Math.abs(number) + "";
        for (int i = 0; i < n.length(); i++)
        {
            switch (n.charAt(i))
            {
                case '0': result.append(numbers[0]); break;
                case '1': result.append(numbers[1]); break;
                case '2': result.append(numbers[2]); break;
                case '3': result.append(numbers[3]); break;
                case '4': result.append(numbers[4]); break;
                case '5': result.append(numbers[5]); break;
                case '6': result.append(numbers[6]); break;
                case '7': result.append(numbers[7]); break;
                case '8': result.append(numbers[8]); break;
                case '9': result.append(numbers[9]); break;
            }
        }
        return result.toString();
    }
}
