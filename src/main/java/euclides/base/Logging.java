package euclides.base;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A simple, text based logging mechanism for debugging.<BR>
 * Log entries are single text lines with fields separated by "; ". Messages are filtered to printable ASCII characters, ';' is
 * replaced by ':' and up to three '@' placeholders are replaced by the given detail objects.<BR><BR>
 * IMPORTANT: The logger does a crude filtering of strings before they get written, but this does not prevent every possible
 * malicious input, therefore the log output should <STRONG>NOT</STRONG> be trusted blindly.
 */
public final class Logging implements Serializable {

  /** Serialization */
  private static final long serialVersionUID = 20131031L;

  /** The starting time stamp. */
  private static long LOGTIME;

  /** The selected log type */
  private static LEVEL LOGLEVEL = LEVEL.NO_LOGGING;

  /** The selected printer for ASCII-text-based logging */
  private static PrintStream LOGPRINTER;

  /** The set of regular expressions for logged classes */
  private static HashSet<String> LOGCLASSES = new HashSet<String>();

  /** The logger that prints no (empty) content, instances are allowed to call all its methods and shall print nothing */
  private static final Logger NULL_LOGGER = new Logger() {
    // This shared instance is returned in every disabled case, so callers never need a null check
    // before logging.
    @Override public void debug ( final String msg )                                                           { /* do nothing */ }
    @Override public void debug ( final String msg, final Object d1 )                                         { /* do nothing */ }
    @Override public void debug ( final String msg, final Object d1, final Object d2 )                        { /* do nothing */ }
    @Override public void debug ( final String msg, final Object d1, final Object d2, final Object d3 )       { /* do nothing */ }
    @Override public void info  ( final String msg )                                                           { /* do nothing */ }
    @Override public void info  ( final String msg, final Object d1 )                                         { /* do nothing */ }
    @Override public void info  ( final String msg, final Object d1, final Object d2 )                        { /* do nothing */ }
    @Override public void info  ( final String msg, final Object d1, final Object d2, final Object d3 )       { /* do nothing */ }
    @Override public void warn  ( final String msg )                                                           { /* do nothing */ }
    @Override public void warn  ( final String msg, final Object d1 )                                         { /* do nothing */ }
    @Override public void warn  ( final String msg, final Object d1, final Object d2 )                        { /* do nothing */ }
    @Override public void warn  ( final String msg, final Object d1, final Object d2, final Object d3 )       { /* do nothing */ }
  };

  /** The definable log message types */
  public static enum LEVEL {
    /** No logging */
    NO_LOGGING          ,
    /** Simplistic print of warning */
    PRINT_LOG_WARNING   ,
    /** Simplistic print of information */
    PRINT_LOG_INFO      ,
    /** Simplistic print of detailed entries */
    PRINT_LOG_DEBUG     ,
    /** Logging via java.util.logging */
    JDK_CORE_LOGGING    ;
  }
  
  /** Field name for logging entry: unset message type */
  private static final String NOINFO = "           ";

  /** Field name for logging entry: detailed text */
  private static final String DEBUG  = "details    ";

  /** Field name for logging entry: information */
  private static final String INFO   = "information";

  /** Field name for logging entry: warning */
  private static final String WARN   = "! WARNING !";
  
  /** Helper for padding (for ASCII logging) */
  private static final String[] PADDING;
  
  /** Header line describing the fields of a log entry */
  static final String EXPLANATION = " msg. type; time since start; thread id; class or object name; msg. details";
  
  static {
    final StringBuilder spaces = new StringBuilder();
    PADDING = new String[100];
    for ( int i = 0; i < PADDING.length; i++ ){
      // The builder grows by one space per step, so PADDING[i] holds i+1 spaces, from 1 up to 100.
      PADDING[i] = spaces.append( ' ' ).toString();
    }
    // Entry time stamps are measured from class initialisation, not from setLoggingLevel.
    LOGTIME = System.currentTimeMillis();
    LOGLEVEL = LEVEL.NO_LOGGING;
    LOGCLASSES = new HashSet<String>();
    LOGPRINTER = System.err;
  }
  
  /** Set level of logging.
   * @param type Level of logging. */
  public static void setLoggingLevel ( final LEVEL type ){
    // null switches logging off instead of keeping the previous level.
    if ( type != null ){
      LOGLEVEL = type;
    } else {
      LOGLEVEL = LEVEL.NO_LOGGING;
    }
  }
  
  /** Adds a class regular expression for the logging.
   * @param regExpression the regular expression */
  public static void setLoggingClasses ( final String regExpression ){
    // Expressions accumulate and cannot be removed; adding the same text twice has no effect. Only
    // loggers created afterwards see them.
    LOGCLASSES.add( regExpression );
  }
  
  /** Sets the used print stream and writes the header line to it. The default is 'System.err'.
   * @param printer the print stream instance to which the log will be written. */
  public static void setLogPrinter ( final PrintStream printer ){
    // Every call prints the header line again. A null printer makes later createLog calls return
    // the silent logger for the print levels, while existing loggers keep their stream.
    LOGPRINTER = printer;
    if ( printer != null ){
      printer.println( EXPLANATION );
    }
  }
  
  /** Returns a log instance. The class name is set to caller class.
   * @return The requested log instance. */
  public static Logger createLog (){
    // Element 0 of the stack trace is this method and element 1 its caller, so the caller's fully
    // qualified class name becomes the id. This holds only when this overload is called directly
    // from the class to be named.
    return createLog( new Throwable().getStackTrace()[1].getClassName() );
  }

  /** Returns a log instance.
   * @param id the class or object name (is ignored if LOGLEVEL is NO_LOGGING).
   * @return The requested log instance. */
  public static Logger createLog ( final String id ){
    // Level, printer and class patterns are read only here. Loggers already created keep their
    // behaviour when these settings change later.
    if ( LOGLEVEL == LEVEL.NO_LOGGING ){
      return NULL_LOGGER;
    }
    if ( LOGLEVEL == LEVEL.JDK_CORE_LOGGING ){
      // JDK logging ignores the class patterns and the print stream; filtering by level is left to
      // java.util.logging.
      return new JDK_LOGGER( id );
    }
    // A null printer or id turns print based logging off for this instance.
    if ( LOGPRINTER == null || id == null ){
      return NULL_LOGGER;
    }
    // the id must completely match one of the registered expressions
    boolean logging = false;
    for ( final String pattern: LOGCLASSES ){
      try {
        // Patterns are compiled anew for every created logger. An expression that fails to compile
        // is skipped and the remaining ones are still tried.
        final Pattern compPat = Pattern.compile( pattern );
        final Matcher matcher = compPat.matcher( id );
        // The first match must start at 0 and end at id.length(), so a pattern has to cover the
        // whole id: "Foo" does not enable "my.pkg.Foo", but ".*Foo" does.
        if ( matcher.find() && matcher.start() == 0 && matcher.end() == id.length() ){
          logging = true;
        }
      } catch ( final Exception e ){ /* invalid expressions are ignored */ }
    }
    if ( logging ){
      switch ( LOGLEVEL ){
        case PRINT_LOG_WARNING  :
          return new WARN_LOGGER ( id, LOGPRINTER );
        case PRINT_LOG_INFO     :
          return new INFO_LOGGER ( id, LOGPRINTER );
        case PRINT_LOG_DEBUG    :
          return new DEBUG_LOGGER( id, LOGPRINTER );
        // NO_LOGGING and JDK_CORE_LOGGING have already returned above, so this branch only covers
        // further levels.
        default:
          return NULL_LOGGER;
      }
    } else {
      return NULL_LOGGER;
    }
  }

  /** The logger for DEBUG level.
   */
  private final static class DEBUG_LOGGER implements Logger {
    /** Name/id */
    private final String name;
    /** The print stream */
    private final PrintStream printer;
    /** Constructor
     * @param id the name/id for the log instance
     * @param ps the output print stream */
    public DEBUG_LOGGER ( final String id, final PrintStream ps ){
      printer = ps;
      name    = id;
    }
    /**
     * Each print level passes its own entry type and all more severe ones: DEBUG_LOGGER writes all
     * three, INFO_LOGGER drops debug, WARN_LOGGER writes warnings only.
     */
    @Override public void debug ( final String msg )                                                   { log( DEBUG, printer, name, msg, null, null, null ); }
    @Override public void debug ( final String msg, final Object d1 )                                 { log( DEBUG, printer, name, msg,   d1, null, null ); }
    @Override public void debug ( final String msg, final Object d1, final Object d2 )                { log( DEBUG, printer, name, msg,   d1,   d2, null ); }
    @Override public void debug ( final String msg, final Object d1, final Object d2, final Object d3 ) { log( DEBUG, printer, name, msg,   d1,   d2,   d3 ); }
    @Override public void info  ( final String msg )                                                   { log( INFO,  printer, name, msg, null, null, null ); }
    @Override public void info  ( final String msg, final Object d1 )                                 { log( INFO,  printer, name, msg,   d1, null, null ); }
    @Override public void info  ( final String msg, final Object d1, final Object d2 )                { log( INFO,  printer, name, msg,   d1,   d2, null ); }
    @Override public void info  ( final String msg, final Object d1, final Object d2, final Object d3 ) { log( INFO,  printer, name, msg,   d1,   d2,   d3 ); }
    @Override public void warn  ( final String msg )                                                   { log( WARN,  printer, name, msg, null, null, null ); }
    @Override public void warn  ( final String msg, final Object d1 )                                 { log( WARN,  printer, name, msg,   d1, null, null ); }
    @Override public void warn  ( final String msg, final Object d1, final Object d2 )                { log( WARN,  printer, name, msg,   d1,   d2, null ); }
    @Override public void warn  ( final String msg, final Object d1, final Object d2, final Object d3 ) { log( WARN,  printer, name, msg,   d1,   d2,   d3 ); }
  }
  
  /** The logger for INFO level.
   */
  private final static class INFO_LOGGER implements Logger {
    /** Name/id */
    private final String name;
    /** The print stream */
    private final PrintStream printer;
    /** Constructor
     * @param id the name/id for the log instance
     * @param ps the output print stream */
    public INFO_LOGGER ( final String id, final PrintStream ps ){
      printer = ps;
      name = id;
    }
    @Override public void debug ( final String msg )                                                        { /* do nothing */ }
    @Override public void debug ( final String msg, final Object d1 )                                      { /* do nothing */ }
    @Override public void debug ( final String msg, final Object d1, final Object d2 )                     { /* do nothing */ }
    @Override public void debug ( final String msg, final Object d1, final Object d2, final Object d3 )    { /* do nothing */ }
    @Override public void info  ( final String msg )                                                   { log( INFO,  printer, name, msg, null, null, null ); }
    @Override public void info  ( final String msg, final Object d1 )                                 { log( INFO,  printer, name, msg,   d1, null, null ); }
    @Override public void info  ( final String msg, final Object d1, final Object d2 )                { log( INFO,  printer, name, msg,   d1,   d2, null ); }
    @Override public void info  ( final String msg, final Object d1, final Object d2, final Object d3 ) { log( INFO,  printer, name, msg,   d1,   d2,   d3 ); }
    @Override public void warn  ( final String msg )                                                   { log( WARN,  printer, name, msg, null, null, null ); }
    @Override public void warn  ( final String msg, final Object d1 )                                 { log( WARN,  printer, name, msg,   d1, null, null ); }
    @Override public void warn  ( final String msg, final Object d1, final Object d2 )                { log( WARN,  printer, name, msg,   d1,   d2, null ); }
    @Override public void warn  ( final String msg, final Object d1, final Object d2, final Object d3 ) { log( WARN,  printer, name, msg,   d1,   d2,   d3 ); }
  }
  
  /** The logger for WARN level.
   */
  private final static class WARN_LOGGER implements Logger {
    /** Name/id */
    private final String name;
    /** The print stream */
    private final PrintStream printer;
    /** Constructor
     * @param id the name/id for the log instance
     * @param ps the output print stream */
    public WARN_LOGGER ( final String id, final PrintStream ps ){
      printer = ps;
      name = id;
    }
    @Override public void debug ( final String msg )                                                        { /* do nothing */ }
    @Override public void debug ( final String msg, final Object d1 )                                      { /* do nothing */ }
    @Override public void debug ( final String msg, final Object d1, final Object d2 )                     { /* do nothing */ }
    @Override public void debug ( final String msg, final Object d1, final Object d2, final Object d3 )    { /* do nothing */ }
    @Override public void info  ( final String msg )                                                        { /* do nothing */ }
    @Override public void info  ( final String msg, final Object d1 )                                      { /* do nothing */ }
    @Override public void info  ( final String msg, final Object d1, final Object d2 )                     { /* do nothing */ }
    @Override public void info  ( final String msg, final Object d1, final Object d2, final Object d3 )    { /* do nothing */ }
    @Override public void warn  ( final String msg )                                                   { log( WARN,  printer, name, msg, null, null, null ); }
    @Override public void warn  ( final String msg, final Object d1 )                                 { log( WARN,  printer, name, msg,   d1, null, null ); }
    @Override public void warn  ( final String msg, final Object d1, final Object d2 )                { log( WARN,  printer, name, msg,   d1,   d2, null ); }
    @Override public void warn  ( final String msg, final Object d1, final Object d2, final Object d3 ) { log( WARN,  printer, name, msg,   d1,   d2,   d3 ); }
  }
  
  /** The logger for JDK Core logging.
   */
  private final static class JDK_LOGGER implements Logger {
    /** Name/id */
    private final String name;
    /** Constructor
     * @param id the name/id for the log instance */
    public JDK_LOGGER ( final String id ){
      name = id;
    }
    /**
     * Entries carry neither type nor name, so they start with the blank NOINFO field. The
     * java.util.logging logger is looked up by name on every call, and debug maps to FINE.
     */
    @Override public void debug ( final String msg )                                                   { java.util.logging.Logger.getLogger( name ).fine   ( format( null, null, msg, null, null, null ) ); }
    @Override public void debug ( final String msg, final Object d1 )                                 { java.util.logging.Logger.getLogger( name ).fine   ( format( null, null, msg,   d1, null, null ) ); }
    @Override public void debug ( final String msg, final Object d1, final Object d2 )                { java.util.logging.Logger.getLogger( name ).fine   ( format( null, null, msg,   d1,   d2, null ) ); }
    @Override public void debug ( final String msg, final Object d1, final Object d2, final Object d3 ) { java.util.logging.Logger.getLogger( name ).fine   ( format( null, null, msg,   d1,   d2,   d3 ) ); }
    @Override public void info  ( final String msg )                                                   { java.util.logging.Logger.getLogger( name ).info   ( format( null, null, msg, null, null, null ) ); }
    @Override public void info  ( final String msg, final Object d1 )                                 { java.util.logging.Logger.getLogger( name ).info   ( format( null, null, msg,   d1, null, null ) ); }
    @Override public void info  ( final String msg, final Object d1, final Object d2 )                { java.util.logging.Logger.getLogger( name ).info   ( format( null, null, msg,   d1,   d2, null ) ); }
    @Override public void info  ( final String msg, final Object d1, final Object d2, final Object d3 ) { java.util.logging.Logger.getLogger( name ).info   ( format( null, null, msg,   d1,   d2,   d3 ) ); }
    @Override public void warn  ( final String msg )                                                   { java.util.logging.Logger.getLogger( name ).warning( format( null, null, msg, null, null, null ) ); }
    @Override public void warn  ( final String msg, final Object d1 )                                 { java.util.logging.Logger.getLogger( name ).warning( format( null, null, msg,   d1, null, null ) ); }
    @Override public void warn  ( final String msg, final Object d1, final Object d2 )                { java.util.logging.Logger.getLogger( name ).warning( format( null, null, msg,   d1,   d2, null ) ); }
    @Override public void warn  ( final String msg, final Object d1, final Object d2, final Object d3 ) { java.util.logging.Logger.getLogger( name ).warning( format( null, null, msg,   d1,   d2,   d3 ) ); }
  }
  
  /** Creates a formatted log entry with fields separated by "; ": message type, time since start, thread id,
   * class or object name (if given) and the message.<BR>
   * Characters that are not printable are replaced by 'X', ';' is converted to ':' to avoid splitting up the entry and
   * the first three '@' characters are replaced by the optional elements.
   * @param type the message type of the log
   * @param name the class or object name
   * @param msg the text to be logged
   * @param o1 the first optional element
   * @param o2 the second optional element
   * @param o3 the third optional element
   * @return the formatted entry for the text-based log file */
  static String format ( final String type, final String name, final String msg, final Object o1, final Object o2, final Object o3 ){
    final String SEPARATOR = "; ";
    final int SPACE4INTS = 11;
    final int SPACE4TEXT  = 38;
    final int ABBREVIATE  = 10;
    // A null type uses NOINFO, which has the same 11 character width as the other type names, so
    // the columns stay aligned.
    final StringBuilder result = new StringBuilder( ( type != null ) ? type : NOINFO );
    result.append( SEPARATOR );
    // Milliseconds since class initialisation are cast to int. After 2^31 ms (about 24.8 days) the
    // value wraps and prints with a '-' sign.
    result.append( pad( SPACE4INTS, (int) ( System.currentTimeMillis() - LOGTIME ) ) );
    result.append( SEPARATOR );
    // The identity hash code of the Thread object fills the thread id column; it is not
    // Thread.getId().
    result.append( pad( SPACE4INTS, System.identityHashCode(Thread.currentThread()) ) );
    result.append( SEPARATOR );
    if ( name != null ){
      // The name field is always 38 characters wide: shorter names are right-aligned, longer ones
      // become 10 leading characters, "..." and 25 trailing ones. Without a name, as from the JDK
      // logger, the field and its separator are left out.
      result.append( pad( SPACE4TEXT, ABBREVIATE, name ) );
      result.append( SEPARATOR );
    }
    // A null or empty message leaves the entry ending with the separator.
    if ( msg == null || msg.length() < 1 ){
      return result.toString();
    }
    char c;
    final char[] cmsg = msg.toCharArray();
    // number of '@' placeholders replaced so far
    short countAT = 0;
    for ( int i = 0; i < cmsg.length; i++ ){
      c = cmsg[i];
      // printable characters except ';' and '@'
      if ( ( c >= ' ' && c <= ':' ) || ( c >= '<' && c <= '?' ) || ( c >= 'A' && c <= '}' ) ){
        result.append( c );
      } else if ( c == ';' ) {
        // ';' is reserved as field separator
        result.append( ':' );
      } else if ( c == '@' ){  // Replace!
        if ( countAT == 0 ){
          // Detail text goes through filterASCII and is appended to the result, not to cmsg, so an
          // '@' inside a detail object is kept literally and never uses up a further placeholder.
          // A null detail prints as "NULL".
          result.append( ( o1 == null ) ? "NULL" : filterASCII( o1.toString() ) );
          countAT++;
        } else if ( countAT == 1 ){
          result.append( ( o2 == null ) ? "NULL" : filterASCII( o2.toString() ) );
          countAT++;
        } else if ( countAT == 2 ){
          result.append( ( o3 == null ) ? "NULL" : filterASCII( o3.toString() ) );
          countAT++;
        } else {
          // From the fourth '@' on, the character is kept as it is. Details without a matching '@'
          // are not printed at all.
          result.append( '@' );
        }
      } else {
        // Reached for '~', DEL, control characters such as line breaks and every non-ASCII
        // character; replacing them keeps each entry on a single line.
        result.append( 'X' );
      }
    }
    return result.toString();
  }

  /** Formats a log entry (see format()) and writes it to the given print stream.
   * @param type the message type of the log
   * @param ps the output print stream
   * @param name the class or object name
   * @param msg the message
   * @param o1 the first optional element
   * @param o2 the second optional element
   * @param o3 the third optional element */
  static void log ( final String type, final PrintStream ps, final String name, final String msg, final Object o1, final Object o2, final Object o3 ){
    final String line = format(type,name,msg,o1,o2,o3);
    ps.println( line );
    // Flushing after every entry makes each line appear at once instead of waiting in the stream's
    // buffer.
    ps.flush();
  }

  /** Pads a (crude) representation of the number with leading zeros.
   * @param numDigits the number of positions for the string
   * @param number the number
   * @return the padded digits */
  static char[] pad ( final int numDigits, final int number ){
    final char[] arrNum = new char[ numDigits ];
    int i = numDigits - 1;
    // Negating Integer.MIN_VALUE stays negative, so the digit loop is skipped and that value
    // prints as '-' followed by zeros only.
    int rest = ( number < 0 ) ? -number : number;
    // i > 0: keep the first position free for a possible sign
    while ( rest > 0 && i > 0 ){
      // Digits are written from the right. With numDigits=11, ten digits fit, which is enough for
      // Integer.MAX_VALUE: pad(11,1234) gives "00000001234" and pad(11,-5) gives "-0000000005".
      arrNum[ i-- ] = (char)( rest % 10 + '0' );
      rest = rest / 10;
    }
    // fill in leading zeros
    while ( i >= 0 ){
      arrNum[ i-- ] = '0';
    }
    if ( number < 0 ){
      // The sign overwrites the first position, which the digit loop never fills.
      arrNum[ 0 ] = '-';
    }
    return arrNum;
  }

  /** Pads a text to a fixed width or abbreviates it.
   * @param width the width of the output field
   * @param lead the number of leading characters kept when abbreviating; "..." and the end of the text follow them
   * @param msg the text. If it is shorter than the field, it is padded with spaces on the left side.
   * @return the padded or abbreviated text, an empty String for null */
  static String pad ( final int width, final int lead, final String msg ){
    if ( msg == null ){
      return "";
    }
    if ( msg.length() < width ){
      // PADDING[k] holds k+1 spaces, so index width-len-1 adds width-len spaces and the result is
      // width long. A null or empty text gets width spaces. width must not exceed the 100 entries.
      return ( PADDING[ width - msg.length() - 1 ] ) + ( msg );
    }
    // Text of at least width characters keeps its first lead characters, then "...", then its
    // last width-lead-3 characters, so the result is exactly width long. With width=38 and lead=10,
    // a 45 character name keeps characters 0-9 and its last 25. This requires lead <= width-3.
    return ( msg.substring( 0, lead ) ) + ( "..." ) + ( msg.substring( msg.length() - ( width - lead - 3 ) ) );
  }
  
  /** Replaces characters outside the range ' ' to '}' by 'X' and ';' by ':'.
   * @param msg the text message which might contain non-printable characters
   * @return the filtered msg */
  static String filterASCII ( final String msg ){
    // Unlike format(), this keeps '@' and everything from ' ' to '}', so no placeholders are
    // expanded here; '~' and everything outside the range becomes 'X'.
    final char[] cmsg = msg.toCharArray();
    for ( int i = 0; i < cmsg.length; i++ ){
      if ( cmsg[i] >= ' ' && cmsg[i] <= '}' ){
        if ( cmsg[i] == ';' ){
          cmsg[i] = ':' ;
        }
      } else {
        cmsg[i] = 'X';
      }
    }
    return new String ( cmsg );
  }

}
