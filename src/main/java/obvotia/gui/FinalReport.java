/*
 * Offers three mutually exclusive report options, with the short version preselected, and exposes
 * the choice as a number through getReportType. isReady returns null unconditionally, so this step
 * never holds back the others.
 */
package obvotia.gui;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FinalReport extends JPanel {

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
     * Put in one ButtonGroup below, so choosing one clears the others.
     */
    protected JRadioButton noReport, shortReport, longReport;

    // ****************************************************
    // *** constructors
    // ****************************************************

    public FinalReport(ObvoTiaGUI parent) {
        this.parent = parent;
        setLayout(new javax.swing.BoxLayout(this, BoxLayout.Y_AXIS));

        add(ObvoTiaGUI.left(new JLabel("<html><body><h1>Final Report</h1></body></html>")));
        add(ObvoTiaGUI
              .text("The probability of globality approach returns the probability of a found minimum to be global (instead of being local); i.e. the result is a scalar value between zero and one (0 <= p <= 1). The short report returns additional information in order to comprehend and reproduce the returned result. The long report extends the short version with even more details in order to debug the probability of globality approach."));
        add(ObvoTiaGUI.left(new JLabel("<html><body><h2>Report type</h2></body></html>")));

        noReport = new JRadioButton("no report", false);
        // Short is the default, so getReportType returns 1 before the user chooses anything.
        shortReport = new JRadioButton("short version", true);
        longReport = new JRadioButton("long version", false);

        ButtonGroup method = new ButtonGroup();
        method.add(noReport);
        method.add(shortReport);
        method.add(longReport);

        add(ObvoTiaGUI.left(noReport));
        add(ObvoTiaGUI.left(shortReport));
        add(ObvoTiaGUI.left(longReport));
        // Adds three text blocks that each hold only a line break, below the options.
        add(ObvoTiaGUI.text("\n"));
        add(ObvoTiaGUI.text("\n"));
        add(ObvoTiaGUI.text("\n"));
    }

    // ****************************************************
    // *** methods
    // ****************************************************

    public String isReady() {
        // Always null: no input is required here.
        return null;
    }

    public int getReportType() {
        // Maps the selection to 0 for no report, 1 for short and 2 for long. Any state where
        // neither of the first two is selected falls through to 2.
        if (noReport.isSelected()) return 0;
        else if (shortReport.isSelected()) return 1;
        else return 2;
    }
}
