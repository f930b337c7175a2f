/*
 * Adds the Java and XML 1.0 escaping of commons-text to the static helpers inherited from
 * commons-lang3 StringUtils.
 */
package euclides.base.util;

import org.apache.commons.text.StringEscapeUtils;

/** String helpers: those of commons-lang3 plus the escaping of commons-text. */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

  /** Escapes the characters of a string for a Java string literal. */
  public static String escapeJava(final String text) {
    // For example, a quote becomes a backslash and a quote, and a newline becomes a backslash and
    // n.
    return StringEscapeUtils.escapeJava(text);
  }

  /** Escapes the characters of a string for XML 1.0. */
  public static String escapeXml(final String text) {
    // For example, < becomes &lt; and & becomes &amp;.
    return StringEscapeUtils.escapeXml10(text);
  }
}
