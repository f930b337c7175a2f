/*
 * Captures the standard output while the ASCII and command-line progress listeners run, then
 * checks the text they print. System.out is swapped for a buffer before each test and put back
 * afterwards. The listeners are therefore expected to look up System.out when they print.
 */
package euclides.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The ASCII and CLI progress bars show the progress on the standard output. */
public class ProgressListenerTest {

  /**
   * A new buffer for every test instance, since JUnit creates one instance per test method.
   */
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private PrintStream stdout;

  @Before
  public void captureOutput() {
    // Keeps the real stream so that restoreOutput can put it back even when an assertion fails.
    stdout = System.out;
    System.setOut(new PrintStream(out, true));
  }

  @After
  public void restoreOutput() {
    System.setOut(stdout);
  }

  @Test
  public void asciiBarFillsTheScale() {
    final ProgressListener bar = new ProgressListener.ASCIIProgress();
    // Steps from 0 to 1000 in tens, so the bar receives 101 updates covering the whole scale.
    for (int p = 0; p <= 1000; p += 10) {
      bar.progress(p);
    }
    // \R splits on any line break, so the check does not depend on the platform's line separator.
    final String[] lines = out.toString().split("\\R");
    // below the scale: '+' at 0 % and every 10 %, four '-' in between, ending under "100%"
    assertEquals(" +----+----+----+----+----+----+----+----+----+----+", lines[1]);
    // The drawn scale must be exactly as wide as the "0% … 100%" header line above it.
    assertEquals(lines[0].length(), lines[1].length());
  }

  @Test
  public void cliLineShowsValueAndMessage() {
    final ProgressListener line = new ProgressListener.CLIProgress();
    // With range 200 to 600, progress 500 is expected to show as 400‰, which equals 200 + 500/1000
    // × (600 − 200).
    line.setRange(200, 600);
    line.progress(500);
    final String shown = out.toString();
    // The trailing carriage return brings the cursor back to the line start, so the next update
    // overwrites this one.
    assertTrue(shown, shown.startsWith(" 400\u2030 ") && shown.endsWith("\r"));
  }
}
