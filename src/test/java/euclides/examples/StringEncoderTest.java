/*
 * Feeds two lines holding a quote, a backslash and a tab to StringEncoder.encode and compares the
 * declaration it writes into the output area.
 */
package euclides.examples;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The typed lines become one Java string declaration, each line escaped. */
public class StringEncoderTest {

  @Test
  public void linesBecomeEscapedDeclaration() throws Exception {
    final JTextArea input = new JTextArea("say \"hi\"\nC:\\dir\t1");
    final JTextArea output = new JTextArea();
    StringEncoder.encode(input, output);
    // the output is set on the event queue
    SwingUtilities.invokeAndWait(() -> { });
    // Each line becomes a quoted, escaped literal ending in \n, chained with + after an empty
    // first literal.
    assertEquals("String encodedText = \"\"\n"
        + "    + \"say \\\"hi\\\"\\n\"\n"
        + "    + \"C:\\\\dir\\t1\\n\";", output.getText());
  }
}
