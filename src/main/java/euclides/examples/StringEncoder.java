/*
 * Shows a two-pane window that turns whatever is typed on the left into Java source declaring that
 * text as a String, shown on the right. Each change to the input document triggers encode, which
 * rebuilds the whole output from the full input text.
 */
package euclides.examples;

import euclides.base.util.StringUtils;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog to encode a regular String to an initialization in Java.
 *
 */
public class StringEncoder
{

    /**
     * Splits the input at '\n' and writes each piece as an escaped literal ending in "\n", joined
     * with "+" after an empty "" start, so every piece, including the last one, gets a line break.
     * For the input a"b the output is String encodedText = "" followed by a line + "a\"b\n" and a
     * closing semicolon.
     */
    protected static void encode( JTextArea input, JTextArea output )
    {
        final String content = input.getText();
        final String[] lines = StringUtils.split( content, '\n' );
        
        StringBuilder builder = new StringBuilder();
        builder.append( "String encodedText = \"\"" );
        for ( final String line : lines )
            builder.append( "\n    + \"" ).append( StringUtils.escapeJava( line ) ).append( "\\n\"" );
        builder.append( ";" );
        
        // The finished text is set on the output area later, on the Swing event thread, not inside
        // the document event that called encode.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                output.setText( builder.toString() );
            }
        });
    }
    
    public static void main( String[] args )
    {
        try
        {
          // If the system look and feel cannot be loaded, the empty catch leaves the default look
          // and feel in place.
          UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
        }
        catch ( ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex ) {}
        
        JFrame frame = new JFrame( "Java String Encoder" );
        final JTextArea input = new JTextArea();
        final JTextArea output = new JTextArea();
        input.setBorder( new TitledBorder( "Input" ) );
        output.setBorder( new TitledBorder( "Output" ) );
        frame.getContentPane().setLayout( new GridLayout( 1, 2 ) );
        frame.getContentPane().add( input );
        frame.getContentPane().add( output );
        frame.setPreferredSize( new Dimension( 640, 480 ) );
        frame.setMinimumSize( new Dimension( 640, 480 ) );
        frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
        frame.setVisible( true );
        
        // Insert, remove and attribute changes all re-encode the whole input, so the output always
        // reflects the current text.
        input.getDocument().addDocumentListener( new DocumentListener()
        {
            public void insertUpdate( DocumentEvent de )
            {
                encode( input, output );
            }

            public void removeUpdate( DocumentEvent de )
            {
                encode( input, output );
            }

            public void changedUpdate( DocumentEvent de )
            {
                encode( input, output );
            }
        });
    }

}
