/*
 * Builds an information panel with a heading, a descriptive text block and an eight-tab viewer of
 * page images. The constructor loads page 1 on its own thread and starts a separate thread for
 * pages 2 to 8. loadPage reads the image on whichever thread calls it, then passes creation of the
 * scroll pane to the Swing event thread through invokeLater, so the tab panels are changed only
 * there. An image that cannot be found becomes an empty Pixmap instead of an error.
 */
package obvotia.gui;

import euclides.base.util.datastructures.Pixmap;
import euclides.base.util.importer.ImportImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.io.FileNotFoundException;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class About extends JPanel {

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

    // ****************************************************
    // *** constructors
    // ****************************************************

    public About(ObvoTiaGUI parent) {
        this.parent = parent;
        setLayout(new javax.swing.BoxLayout(this, BoxLayout.Y_AXIS));

        add(ObvoTiaGUI.left(new JLabel("<html><body><h1>Probability of Globality</h1></body></html>")));
        add(ObvoTiaGUI
              .text("The probability of globality approach has been derived, developed, and implemented at Sample Labs Ltd. by Alex Example. The theory behind this software has been presented at: \n\n"
                          + "     International Conference on Computer and Applied Mathematics (ICCAM), Zürich, Switzerland / January 14-15, 2013\n"
                          + "    (published in World Academy of Science, Engineering and Technology, 73, 144-148, 2013)\n\n"
                          + "and \n\n"
                          + "    International Conference on Mathematics and Computers in Science and Industry, Varna, Bulgaria / Sep. 13-15, 2014\n"
                          + "    (published in XXX to appear XXX)\n "));
        final JTabbedPane paper = new JTabbedPane();
        // One panel per tab. Tab titles count from 1 while the array counts from 0, so page i
        // lives in pages[i - 1].
        final JPanel pages[] = new JPanel[8];
        for (int i = 1; i <= 8; i++) {
            // BorderLayout lets the scroll pane that loadPage adds at CENTER fill the whole tab.
            pages[i - 1] = new JPanel(new BorderLayout());
            pages[i - 1].setBackground(Color.WHITE);
            paper.add("Page #" + Integer.toString(i), pages[i - 1]);
        }
        // Only page 1 is read before the constructor returns. Its pane is still attached later,
        // through invokeLater.
        loadPage(1, pages[0]);
        add(paper);

        // load other pages
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the event thread, so reading the seven remaining images does not block
                // the interface. Tabs 2 to 8 stay blank until each image arrives.
                for (int i = 2; i <= 8; i++) loadPage(i, pages[i - 1]);
            }
        }).start();
    }

    // ****************************************************
    // *** methods
    // ****************************************************

    static void loadPage(int i, final JPanel context) {
        Image loaded;
        try {
            // The file name is built from the page number. For example, i = 3 gives
            // "images/ProbabilityOfGlobality_3.jpg".
            loaded = (new ImportImage("", "images/ProbabilityOfGlobality_" + Integer.toString(i) + ".jpg")).load();
        } catch (FileNotFoundException ex) {
            loaded = null;
        }
        // A null result or a FileNotFoundException both fall back to an empty Pixmap, so the tab
        // still gets a (blank) scroll pane.
        final Pixmap image = loaded != null ? new Pixmap(loaded) : new Pixmap();

        // loadPage is also called from the background thread, so changes to the Swing panel are
        // queued onto the event thread.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                JScrollPane pane = new JScrollPane(new JLabel(image), JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                      JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                // The viewport is painted white to match the white tab panel around a small or
                // empty image.
                pane.getViewport().setBackground(Color.WHITE);
                context.add(pane, BorderLayout.CENTER);
            }
        });
    }
}
