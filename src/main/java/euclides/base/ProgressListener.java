package euclides.base;

import euclides.base.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

/** Listener that is informed about the progress of a procedure.
 * The progress is in the range of 0-1000.<BR>
 * Three ready-to-use implementations are supplied: <code>GUIProgress</code>, <code>CLIProgress</code> and
 * <code>ASCIIProgress</code>.
 */
public interface ProgressListener {

  /** Get a progress event with a numeric response information.
   * The progress numbers go from zero up to 1000. Values outside this range advance the progress by one step.
   * @param promille
   *   The new value of the progress event.
   */
  void progress ( final int promille );

  /** Description of the process shown to the user.
   * Gives the user a hint about what he is waiting for.
   * @param message Current status message for the user.
   */
  void setStatusMessage ( final String message );

  /** The range that shall be covered by the calls to progress().
   * This allows splitting up longer procedures in portions and dedicating a part of the progress to each portion.
   * @param start The starting point for the calls to progress(). The parameter is clipped to the allowed range of 0-1000.
   * @param end The ending point for the calls to progress(). The parameter is clipped to the allowed range of 0-1000.
   */
  void setRange ( final int start, final int end );

  /** Simple progress bar that uses ASCII characters. A character is printed every 2 %: '+' at every 10 %,
   * '-' in between.
   * @see ProgressListener
   * @see CLIProgress
   * @see GUIProgress */
  public static class ASCIIProgress implements ProgressListener, Serializable {

    /** Serialization */
    private static final long serialVersionUID = 20131031L;

    /** The current value */
    protected int valueNew = 0;
    
    /** The old value */
    protected int valueOld = 0;

    /** The start value of the range */
    protected int rangeStart = 0;

    /** The end value of the range */
    protected int rangeEnd = 1000;

    /** Scale describing the steps */
    private static final String SCALE = "0%       20%       40%       60%       80%      100%";
    /** Character for every 10 % */
    private static final char TICK = '+';
    /** Character for the steps in between */
    private static final char TOCK = '-';

    /** Constructor for 'progress' completely implemented as ASCII output.
     */
    public ASCIIProgress (){
      // issue the scale
      System.out.println( SCALE );
      // The leading '+' marks 0 %, under the "0%" of the scale.
      System.out.print( " +" );
    }    
    
    /** Get a progress event with a numeric response information.
     * @param promille The new value of the progress event.
     */
    @Override public void progress ( final int promille ){
      if ( promille < 0 || promille > 1000 ){
        // Out-of-range input advances by one promille, not by one character of the bar.
        valueNew++;
      } else {
        // The promille value maps linearly into the range with truncating division: range 200-600
        // and promille 500 give 200 + 500*400/1000 = 400.
        valueNew = rangeStart + promille * ( rangeEnd - rangeStart ) / 1000;
      }
      // Leaving the range, for example through repeated out-of-range calls, resets to rangeStart.
      // valueOld is not reset, so the bar stays still until valueNew again passes it by 20.
      if ( valueNew > rangeEnd || valueNew < rangeStart ){
        valueNew = rangeStart;
      }
      writeStatus();
    }

    @Override public void setRange ( final int start, final int end ){
      // Arguments may come in either order and are clipped to 0-1000, so setRange(1200, -5) gives
      // 0-1000. The current value is not recomputed.
      rangeStart = Math.max( 0, Math.min( 1000, Math.min( start, end ) ) );
      rangeEnd   = Math.max( 0, Math.min( 1000, Math.max( start, end ) ) );
    }

    @Override public void setStatusMessage ( final String message ){
      // The message itself is not shown; the call only re-evaluates the bar.
      writeStatus();
    }

    /** Updates the progress bar. */
    private void writeStatus (){
      // At most one character is printed per call: a jump from 0 to 1000 prints a single '-', and
      // the rest follow one per later call. Falling values print nothing.
      if ( valueNew - valueOld >= 20 ){
        valueOld += 20;
        // valueOld advances in steps of 20, so every multiple of 100 (each 10 %) gets '+'. Fifty
        // characters span 0 to 1000, matching SCALE.
        if ( valueOld % 100 == 0 ){
          System.out.print( TICK );
        } else {
          System.out.print( TOCK );
        }
      }
    }

  }

  /** Progress display for the command line ("CLI").
   * @see ProgressListener
   * @see GUIProgress */
  public static class CLIProgress implements ProgressListener, Serializable {

    /** Serialization */
    private static final long serialVersionUID = 20131031L;

    /** The current value */
    protected int value;

    /** The status message */
    protected String statusMsg;

    /** The start value of the range */
    protected int rangeStart = 0;

    /** The end value of the range */
    protected int rangeEnd = 1000;

    /** Constructor for 'progress' for command line applications.
     */
    public CLIProgress (){
      value = 0;
      statusMsg = "";
    }

    /** Get a progress event with a numeric response information.
     * @param promille The new value of the progress event.
     */
    @Override public void progress ( final int promille ){
      if ( promille < 0 || promille > 1000 ){
        value++;
      } else {
        value = rangeStart + promille * ( rangeEnd - rangeStart ) / 1000;
      }
      if ( value > rangeEnd || value < rangeStart ){
        value = rangeStart;
      }
      writeStatus();
    }

    @Override public void setRange ( final int start, final int end ){
      rangeStart = Math.max( 0, Math.min( 1000, Math.min( start, end ) ) );
      rangeEnd   = Math.max( 0, Math.min( 1000, Math.max( start, end ) ) );
    }

    /** Updates the progress line, at most every 500 milliseconds.
     */
    private void writeStatus (){
      final long now = System.currentTimeMillis();
      // Updates within 500 ms of the last output are dropped, so the final value may not be
      // printed. The first call always prints because timeOfLastUpdate starts at 0.
      if ( now - timeOfLastUpdate < 500 ){
        return;
      }
      timeOfLastUpdate = now;
      // progress() keeps value within 0-1000, so the marker branch is only reached if a subclass
      // sets value to a negative number.
      if ( value >= 0 ){
        System.out.print( " " + value + "\u2030 " );
      } else {
        // negative values show a moving marker
        switch ( (-value) % 5 ){
          case 0:
            System.out.print( " X____ " );
            break;
          case 1:
            System.out.print( " _X___ " );
            break;
          case 2:
            System.out.print( " __X__ " );
            break;
          case 3:
            System.out.print( " ___X_ " );
            break;
          case 4:
            System.out.print( " ____X " );
            break;
          default:
            // do nothing
        }
      }
      System.out.print( statusMsg );
      // A carriage return without a line feed lets the next update overwrite the same line.
      System.out.print( '\r' );
      System.out.flush();
    }

    /** The last time stamp */
    protected long timeOfLastUpdate = 0;

    @Override public void setStatusMessage ( final String message ){
      statusMsg = StringUtils.abbreviate( StringUtils.defaultString( message ), 65 );
      writeStatus();
    }

  }

  /** Progress shown in a non-modal dialog with a status label and a progress bar.
   * @see ProgressListener
   * @see CLIProgress
   * @see ASCIIProgress
   */
  public static class GUIProgress implements ProgressListener, Serializable {

    /** Serialization */
    private static final long serialVersionUID = 20131031L;
    
    /** Own dialog */
    protected JDialog dialog = null;

    /** Status label within the dialog */
    protected JLabel statusLabel = null;

    /** Progress bar within the dialog */
    protected JProgressBar progressBar = null;

    /** The current value */
    protected int value;

    /** The start value of the range */
    protected int rangeStart = 0;

    /** The end value of the range */
    protected int rangeEnd = 1000;

    /** Creates and shows the progress dialog.
     * @param parent the frame
     * @param title the title
     * @param message the message string
     */
    public GUIProgress ( final Frame parent, final String title, final String message ){
      dialog = new JDialog( parent, StringUtils.defaultString( title ), /*modality=*/false );
      statusLabel = new JLabel( StringUtils.defaultString( message ) );
      // The bar's own range is 0-1000, so value is passed to it unscaled.
      progressBar = new JProgressBar( 0, 1000 );
      final JPanel contents = (JPanel)dialog.getContentPane();
      contents.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
      contents.add( statusLabel, BorderLayout.NORTH  );
      contents.add( progressBar, BorderLayout.CENTER );
      // Closing the window only hides it; later progress calls still update the hidden bar.
      dialog.setDefaultCloseOperation( WindowConstants.HIDE_ON_CLOSE );
      progressBar.setValue( value );
      if ( parent != null ){
        dialog.setLocationRelativeTo( parent );
      }
      dialog.setSize( /*width=*/400, /*height=*/90 );
      dialog.setVisible( true );
    }

    @Override public void setStatusMessage ( final String message ){
      // A single blank instead of an empty text keeps the label's line height.
      statusLabel.setText( ( message == null ) ? " " : message );
      statusLabel.repaint();
    }

    @Override public void setRange ( final int start, final int end ){
      rangeStart = Math.max( 0, Math.min( 1000, Math.min( start, end ) ) );
      rangeEnd   = Math.max( 0, Math.min( 1000, Math.max( start, end ) ) );
    }

    @Override public void progress ( final int promille ){
      if ( promille < 0 || promille > 1000 ){
        value++;
      } else {
        value = rangeStart + promille * ( rangeEnd - rangeStart ) / 1000;
      }
      if ( value > rangeEnd || value < rangeStart ){
        value = rangeStart;
      }
      progressBar.setValue( value );
    }

    /** Close the progress dialog.
     */
    public void close (){
      // The dialog is hidden, not disposed, so it can be shown again.
      dialog.setVisible( false );
    }

  }

}
