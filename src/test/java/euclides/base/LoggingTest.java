/*
 * Checks that Logging prints only the entries at or above the chosen level, and only for loggers
 * whose id matches the class expressions. Each case sends the output to a fresh buffer, sets the
 * level and then creates a logger, so the buffer holds exactly what that logger printed. The
 * level, the printer and the class expressions are static state shared by every test. The @After
 * method therefore resets the level and printer so that later tests neither log nor write to a
 * stale buffer.
 */
package euclides.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;

/** Logging prints the entries of the chosen level for the chosen classes only. */
public class LoggingTest {

  /**
   * Runs after each test, so that the static level and the replaced printer do not leak into other
   * test classes.
   */
  @After
  public void loggingOff() {
    Logging.setLoggingLevel(Logging.LEVEL.NO_LOGGING);
    Logging.setLogPrinter(System.err);
  }

  /** Logs one entry of each type through a logger created at the level and returns the output. */
  private static String logAtLevel(final Logging.LEVEL level, final String id) {
    // The printer is replaced before the level and the logger, so that everything printed
    // afterwards lands in this buffer. That includes the bare header the last assertions compare
    // against.
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    Logging.setLogPrinter(new PrintStream(out, true));
    Logging.setLoggingLevel(level);
    final Logger log = Logging.createLog(id);
    // Each '@' is filled by the next argument in order, so "info @ @" with 2 and 3 is expected to
    // print "info 2 3".
    log.debug("debug @", 1);
    log.info("info @ @", 2, 3);
    log.warn("warn @ @ @", 4, 5, 6);
    return out.toString();
  }

  @Test
  public void eachLevelPrintsItsEntriesForTheClassesAskedFor() {
    // The escaped dots make the expression match "euclides.base.Some" but not "obvotia.Other",
    // which the last case relies on.
    Logging.setLoggingClasses("euclides\\.base\\..*");
    final String debug = logAtLevel(Logging.LEVEL.PRINT_LOG_DEBUG, "euclides.base.Some");
    assertTrue(debug.contains("debug 1") && debug.contains("info 2 3") && debug.contains("warn 4 5 6"));
    assertTrue(debug.contains("euclides.base.Some"));

    final String info = logAtLevel(Logging.LEVEL.PRINT_LOG_INFO, "euclides.base.Some");
    assertFalse(info.contains("debug 1"));
    assertTrue(info.contains("info 2 3") && info.contains("warn 4 5 6"));

    final String warn = logAtLevel(Logging.LEVEL.PRINT_LOG_WARNING, "euclides.base.Some");
    assertFalse(warn.contains("info 2 3"));
    assertTrue(warn.contains("warn 4 5 6"));

    // a class outside the expressions and the level NO_LOGGING print no entry, only the header
    final String other = logAtLevel(Logging.LEVEL.PRINT_LOG_DEBUG, "obvotia.Other");
    final String none = logAtLevel(Logging.LEVEL.NO_LOGGING, "euclides.base.Some");
    // trim() drops the surrounding line breaks, so only the header text itself is compared.
    assertEquals(Logging.EXPLANATION.trim(), other.trim());
    assertEquals(Logging.EXPLANATION.trim(), none.trim());
  }
}
