package euclides.base;

/** A logger hands text messages with up to three detail objects to the logging mechanism.<BR>
 * Instances are created by {@link Logging#createLog()}; each '@' in a message is replaced by the next detail object.
 */
public interface Logger {

  /** Log detailed text */
  void debug ( String msg );
  /** Log detailed text with one detail */
  void debug ( String msg, Object d1 );
  /** Log detailed text with two details */
  void debug ( String msg, Object d1, Object d2 );
  /** Log detailed text with three details */
  void debug ( String msg, Object d1, Object d2, Object d3 );

  /** Log information */
  void info  ( String msg );
  /** Log information with one detail */
  void info  ( String msg, Object d1 );
  /** Log information with two details */
  void info  ( String msg, Object d1, Object d2 );
  /** Log information with three details */
  void info  ( String msg, Object d1, Object d2, Object d3 );

  /** Log a warning */
  void warn  ( String msg );
  /** Log a warning with one detail */
  void warn  ( String msg, Object d1 );
  /** Log a warning with two details */
  void warn  ( String msg, Object d1, Object d2 );
  /** Log a warning with three details */
  void warn  ( String msg, Object d1, Object d2, Object d3 );
}
