package euclides.base.gui;

import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;

import euclides.base.Check;
import euclides.base.util.StringUtils;
import euclides.base.util.datastructures.Pair;
import euclides.base.util.importer.ImportPROPERTIES;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

/**
 * Chief abstract class for other graphical systems
 */
public abstract class System {

  /**
   * Short (file) name of application.
   */
  protected final String shortName;
  /**
   * Application name (one line).
   */
  protected final String longName;
  /**
   * Application version String.
   */
  protected final String version;

  /**
   * The main JFRame
   */
  JFrame frame;

  /**
   * The frame's minimum width
   */
  protected final int frameMinWidth;
  /**
   * The frame's minimum height
   */
  protected final int frameMinHeight;

  /**
   * The frame's default width
   */
  protected final int frameDefaultWidth;
  /**
   * The frame's default height
   */
  protected final int frameDefaultHeight;

  /**
   * Gui Yes response
   */
  public static final int YES = 1;

  /**
   * Gui No response
   */
  public static final int NO = -1;

  /**
   * Gui Cancel response
   */
  public static final int CANCEL = 0;

  /**
   * Constructor for a graphical systems class
   *
   * @param sn             short name
   * @param ln             long name
   * @param v              version
   * @param minWidth       frame's minimum width
   * @param minHeight      frame's minimum height
   * @param defaultWidth   frame's width
   * @param defaultHeight  frame's height
   */
  protected System(final String sn, final String ln, final String v,
      final int minWidth, final int minHeight, final int defaultWidth,
      final int defaultHeight) {

    this.shortName = StringUtils.defaultString(sn);
    this.longName = StringUtils.defaultString(ln);
    this.version = StringUtils.defaultString(v);

    // Each width and height must lie in 1..Integer.MAX_VALUE before the look and feel or frame is
    // set up.
    this.frameMinWidth = Check.intRange(minWidth, 1, Integer.MAX_VALUE);
    this.frameMinHeight = Check.intRange(minHeight, 1, Integer.MAX_VALUE);
    this.frameDefaultWidth = Check.intRange(defaultWidth, 1, Integer.MAX_VALUE);
    this.frameDefaultHeight = Check.intRange(defaultHeight, 1, Integer.MAX_VALUE);

    // Runs before the frame is created so its components pick up the chosen look and feel; on a
    // Mac it also registers the quit, about and preferences handlers.
    initLookAndFeel();

    // Initialize the GUI
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Create main JFrame
        System.this.frame = new JFrame(System.this.longName);
        System.this.frame.getContentPane().setLayout(new BorderLayout());
        System.this.frame.getContentPane().add(System.this.init(), BorderLayout.CENTER);
        System.this.frame.setMinimumSize(new Dimension(
            System.this.frameMinWidth, System.this.frameMinHeight));
        System.this.frame.setPreferredSize(new Dimension(
            System.this.frameDefaultWidth, System.this.frameDefaultHeight));
        // The preferred size alone takes effect only on pack(), so the default size is applied
        // directly.
        System.this.frame.setSize(new Dimension(System.this.frameDefaultWidth,
            System.this.frameDefaultHeight));
        // Closing the window only calls quit(); the frame stays open unless quit disposes it or
        // exits.
        System.this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        System.this.frame.addWindowListener(new WindowAdapter() {
          @Override
          public void windowClosing(final WindowEvent e) {
            System.this.quit();
          }
        });
        System.this.frame.validate();
        System.this.frame.setVisible(true);
      }
    });
  }

  /**
   * Displays 'about' dialog box
   */
  public abstract void about();

  /**
   * Handles quit requests
   */
  public abstract void quit();

  /**
   * Displays help
   */
  public abstract void help();

  /**
   * Sets preferences
   */
  public abstract void preferences();

  /**
   * Instantiates and returns a JComponent, which provides the Swing GUI for this Application.
   *
   * @return any Component for the GUI
   */
  public abstract JComponent init();

  /**
   * Gets the main Frame of this GUI.
   *
   * @return the main Frame of this GUI
   */
  public Frame getFrame() {
    // Null until the Runnable queued in the constructor has run on the event thread.
    return frame;
  }

  /**
   * Initializes key event dispatching.
   *
   * @param actionMap the actionMap
   */
  public static void initGlobalKeyEvents(final HashMap<KeyStroke, Action> actionMap) {

    final KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    kfm.addKeyEventDispatcher(new KeyEventDispatcher() {
      @Override
      public boolean dispatchKeyEvent(final KeyEvent e) {

        // The stroke records whether the event was pressed, released or typed, so a map entry
        // fires only for events of that same kind.
        final KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(e);
        if (actionMap.containsKey(keyStroke)) {
          final Action action = actionMap.get(keyStroke);
          final ActionEvent actionEvent = new ActionEvent(e.getSource(), e.getID(), null);
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              action.actionPerformed(actionEvent);

            }
          });
          // Returning true consumes the event, so the focused component never sees a mapped
          // stroke; the action is deferred with invokeLater to run after dispatch. The map is read
          // on every event, so later changes to it take effect, and each call of this method adds
          // another dispatcher.
          return true;
        }
        return false;
      }

    });
  }

  /**
   * Display a generic dialog box
   *
   * @param title    The title
   * @param message  The message
   */
  public void dialogInfoMessage(final String title, final String message) {

    JOptionPane.showMessageDialog(this.frame, Check.nonNull(message), Check.nonNull(title),
        JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Displays a modal question Yes|No dialog box
   *
   * @param title    The title
   * @param message  The message
   * @return  {@code YES} or {@code NO}
   */
  public int dialogQuestionYesNo(final String title, final String message) {

    final Object[] options = {"Yes.", "No!"};
    final int answer = JOptionPane.showOptionDialog(this.frame, Check.nonNull(message),
        Check.nonNull(title), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
        options, options[0]);
    // With custom options the result is the chosen index: 0 for "Yes.", 1 for "No!", and
    // CLOSED_OPTION (-1) when the window is closed, which also becomes NO. The returned constants
    // differ from JOptionPane's, so callers must compare against YES and NO.
    if (answer == JOptionPane.YES_OPTION) {
      return YES;
    }
    return NO;
  }

  /**
   * Displays a modal question Yes|No|Cancel dialog box
   *
   * @param title    The title
   * @param message  The message
   * @return  {@code YES}, {@code NO} or {@code CANCEL}
   */
  public int dialogQuestionYesNoCancel(final String title, final String message) {

    final Object[] options = {"Yes.", "No!", "Cancel"};
    final int answer = JOptionPane.showOptionDialog(this.frame, Check.nonNull(message),
        Check.nonNull(title), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
        options, options[0]);
    // Index 2 is "Cancel" and equals CANCEL_OPTION. Closing the dialog is treated as cancel too,
    // so only an explicit "No!" returns NO.
    if (answer == JOptionPane.YES_OPTION) {
      return YES;
    } else if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
      return CANCEL;
    }
    return NO;
  }

  /**
   * Displays a modal file open selection dialog
   *
   * @param title  The title
   * @param filter The preset file name
   * @return The directory and name of the selected file, or null if none was selected.
   */
  public Pair<String, String> dialogFileOpen(final String title, final String filter) {

    final String os = java.lang.System.getProperty("os.name");
    final String OS = StringUtils.upperCase(StringUtils.defaultString(os));

    // On Linux a JFileChooser is used and title and filter are not applied. Elsewhere the native
    // FileDialog shows them, and a null getFile() means the dialog was cancelled.
    if (StringUtils.contains(OS, "LINUX")) {

      final JFileChooser chooser = new JFileChooser();
      final int result = chooser.showOpenDialog(this.frame);
      if (result == JFileChooser.APPROVE_OPTION) {
        return new Pair<String, String>(chooser.getSelectedFile().getParent(), chooser
            .getSelectedFile().getName());
      }

    } else {

      final FileDialog file = new FileDialog(this.frame, title, FileDialog.LOAD);
      file.setFile(filter);
      file.setVisible(true);
      if (file.getFile() != null) {

        return new Pair<String, String>(file.getDirectory(), file.getFile());
      }
    }
    return null;
  }

  /**
   * Displays a modal file save dialog
   *
   * @param title  The title
   * @param filter The preset file name
   * @return The directory and name of the selected file, or null if none was selected.
   */
  public Pair<String, String> dialogFileSave(final String title, final String filter) {

    final String os = java.lang.System.getProperty("os.name");
    final String OS = StringUtils.upperCase(StringUtils.defaultString(os));

    // Same platform split as dialogFileOpen; the Linux chooser ignores title and filter.
    if (StringUtils.contains(OS, "LINUX")) {

      final JFileChooser chooser = new JFileChooser();
      final int result = chooser.showSaveDialog(this.frame);
      if (result == JFileChooser.APPROVE_OPTION) {
        return new Pair<String, String>(chooser.getSelectedFile().getParent(), chooser
            .getSelectedFile().getName());
      }

    } else {

      final FileDialog file = new FileDialog(this.frame, title, FileDialog.SAVE);
      file.setFile(filter);
      file.setVisible(true);
      if (file.getFile() != null) {

        return new Pair<String, String>(file.getDirectory(), file.getFile());
      }
    }

    return null;
  }

  /**
   * Parses command line arguments
   *
   * @param args argumets to be parsed
   * @return Properties generated from command line or configuration file
   *
   * @throws IOException on error
   */
  public static Properties parseArguments(final String[] args) throws IOException {

    // A null argument array yields an empty result rather than an error.
    if (args == null) {
      return new Properties();
    }

    // Each argument becomes one properties line, so "key=value" or "key:value" arguments become
    // entries and a bare word becomes a key with an empty value. Properties escape rules apply, so
    // a backslash must be doubled to survive.
    final StringBuilder file = new StringBuilder();
    for (int i = 0; i < args.length; i++) {

      file.append(args[i]);
      file.append(java.lang.System.getProperty("line.separator"));
    }

    Properties result = new Properties();
    result.load(new StringReader(file.toString()));

    final String configurationFile = result.getProperty("config");
    if (configurationFile != null) {

      final Properties additionalProperties =
          new ImportPROPERTIES("", configurationFile).load();

      // Entries from the configuration file overwrite command line ones with the same key,
      // including "config" itself.
      for (final Map.Entry<Object, Object> e : additionalProperties.entrySet()) {
        result.put(e.getKey(), e.getValue());

      }
      return result;
    }

    return result;
  }

  /**
   * Chooses the right LookAndFeel for the platform the application
   * is running on.
   */
  private void initLookAndFeel() {

    // Choose the CORRECT locale!
    Locale.setDefault(Locale.US);

    // The US locale set above applies to the whole JVM, not only this frame. The system is
    // detected by an upper-cased substring of os.name, checked in this order, so "Mac OS X"
    // matches MAC; any other system keeps Swing's default look and feel.
    final String os = java.lang.System.getProperty("os.name");
    final String OS = StringUtils.upperCase(StringUtils.defaultString(os));

    if (StringUtils.contains(OS, "WINDOWS")) {

      initLookAndFeelWIN();
    } else if (StringUtils.contains(OS, "MAC")) {

      initLookAndFeelMAC();
    } else if (StringUtils.contains(OS, "LINUX")) {

      initLookAndFeelLNX();
    } else {

      initLookAndFeelJAVA();
    }
  }

  /**
   * Initializes the Windows LookAndFeel.
   */
  private static void initLookAndFeelWIN() {

    boolean failed = false;
    try {
      // This look and feel throws UnsupportedLookAndFeelException when not running on Windows. The
      // system look and feel is then tried, and if that also fails the current one stays.
      // Loaded by name: its superclass exists only in a Windows JDK.
      UIManager.setLookAndFeel("com.jgoodies.looks.windows.WindowsLookAndFeel");
    } catch (final UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException
        | IllegalAccessException | LinkageError ex) {
      failed = true;
    }

    if (!failed) {

      return;
    }

    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (ClassNotFoundException | InstantiationException | IllegalAccessException
        | UnsupportedLookAndFeelException e) {
      // ignore
    }

  }

  /**
   * Initializes the Mac OSX LookAndFeel.
   */
  private void initLookAndFeelMAC() {

    // Sets the menu bar name and the OSX about handler.
    java.lang.System.setProperty("com.apple.mrj.application.apple.menu.about.name",
        this.shortName);
    try {
      // getDeclaredMethod looks only at the runtime subclass's own methods, so quit, about and
      // preferences must be declared there. A failed lookup skips every handler after it, not just
      // the missing one.
      OSXAdapter.setQuitHandler(this, getClass().getDeclaredMethod("quit", (Class[]) null));
      OSXAdapter.setAboutHandler(this, getClass().getDeclaredMethod("about", (Class[]) null));
      OSXAdapter.setPreferencesHandler(this, getClass().getDeclaredMethod("preferences",
          (Class[]) null));
    } catch (final NoSuchMethodException e) {
      // ignore
    }

    // Set the system LookAndFeel, falling back to Plastic XP
    boolean failed = false;
    try {
      // Any failure installing the system look and feel falls back to Plastic XP; if that fails
      // too, the current one stays.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (final ClassNotFoundException ex) {
      failed = true;
    } catch (final InstantiationException ex) {
      failed = true;
    } catch (final IllegalAccessException ex) {
      failed = true;
    } catch (final UnsupportedLookAndFeelException ex) {
      failed = true;
    }

    if (failed) {
      try {
        UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
      } catch (final UnsupportedLookAndFeelException e) {
        // ignore
      }

    }
  }

  /**
   * Initializes the Linux LookAndFeel.
   */
  private static void initLookAndFeelLNX() {

    try {
      UIManager.setLookAndFeel(new PlasticXPLookAndFeel());
    } catch (final UnsupportedLookAndFeelException e) {
      // ignore
    }

  }

  /**
   * Initializes the default LookAndFeel.
   */
  private void initLookAndFeelJAVA() {

    // do nothing
  }

  /**
   * Helper class for using OSX features.<br>
   * This code is needed to automatically respond to the QUIT
   * event on Macs.
   */
  protected static class OSXAdapter implements InvocationHandler {

    /**
     * the object the handler method is invoked on.
     */
    protected Object targetObject;

    /**
     * the Method to refer to.
     */
    protected Method targetMethod;

    /**
     * the signature of the Proxy.
     */
    protected String proxySignature;

    /**
     * A Macintosh specific object used
     * to designate a handler for EAWT events.
     */
    static Object macOSXApplication;

    /**
     * set Quit Handler.
     *
     * @param target Target
     * @param quitHandler QuitHandler
     */
    public static void setQuitHandler(final Object target, final Method quitHandler) {
      setHandler(new OSXAdapter("handleQuit", target, quitHandler));
    }

    /**
     * set About handler.
     *
     * @param target target
     * @param aboutHandler about Handler
     */
    public static void setAboutHandler(final Object target, final Method aboutHandler) {
      // The About menu item is enabled only when both target and handler are given; otherwise it
      // is explicitly disabled.
      final boolean enableAboutMenu = (target != null && aboutHandler != null);
      if (enableAboutMenu) {
        setHandler(new OSXAdapter("handleAbout", target, aboutHandler));
      }
      // If we're setting a handler, enable the About menu item by calling
      // com.apple.eawt.Application reflectively
      try {
        final Method enableAboutMethod =
            macOSXApplication.getClass().getDeclaredMethod("setEnabledAboutMenu",
                new Class[] {Boolean.TYPE});
        enableAboutMethod.invoke(macOSXApplication, new Object[] {Boolean.valueOf(enableAboutMenu)});
      } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
        // ignore
      }
    }

    /**
     * set preference handler.
     *
     * @param target target
     * @param prefsHandler prefsAbout Handler
     */
    public static void setPreferencesHandler(final Object target, final Method prefsHandler) {
      // Same rule as the About item: the Preferences item is enabled only with both target and
      // handler, otherwise disabled.
      final boolean enablePrefsMenu = (target != null && prefsHandler != null);
      if (enablePrefsMenu) {
        setHandler(new OSXAdapter("handlePreferences", target, prefsHandler));
      }
      // If we're setting a handler, enable the Preferences menu item by calling
      // com.apple.eawt.Application reflectively
      try {
        final Method enablePrefsMethod =
            macOSXApplication.getClass().getDeclaredMethod("setEnabledPreferencesMenu",
                new Class[] {Boolean.TYPE});
        enablePrefsMethod.invoke(macOSXApplication, new Object[] {Boolean.valueOf(enablePrefsMenu)});
      } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
        // ignore
      }
    }

    /**
     * Sets the File Handler.
     *
     * @param target file handler
     * @param fileHandler the file handler
     */
    public static void setFileHandler(final Object target, final Method fileHandler) {
      setHandler(new OSXAdapter("handleOpenFile", target, fileHandler) {
        /**
         * Overridden from OSXAdapter for handling File events.
         */
        @Override
        public boolean callTarget(final Object appleEvent) {
          // The file name is fetched reflectively from the event and passed as the target's single
          // argument. The result is always true, even when the event is null or the call fails.
          if (appleEvent != null) {
            try {
              final Method getFilenameMethod =
                  appleEvent.getClass().getDeclaredMethod("getFilename", (Class[]) null);
              final String name = (String) getFilenameMethod.invoke(appleEvent, (Object[]) null);
              this.targetMethod.invoke(this.targetObject, name);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
              // ignore
            }
          }
          return true;
        }
      });
    }

    /**
     * Sets the Event Handler for the OSXAdapter.
     *
     * @param adapter the selected OSXAdapter
     */
    public static void setHandler(final OSXAdapter adapter) {
      try {
        final Class<?> applicationClass = Class.forName("com.apple.eawt.Application");
        // One shared Application instance is created on first use and reused by every later
        // adapter; each call adds one more listener proxy to it. Any reflective failure, including
        // the class being absent, is swallowed and leaves no handler registered.
        if (macOSXApplication == null) {
          macOSXApplication = applicationClass.getConstructor((Class[]) null)
              .newInstance((Object[]) null);
        }
        final Class<?> applicationListenerClass = Class.forName("com.apple.eawt.ApplicationListener");
        final Method addListenerMethod =
            applicationClass.getDeclaredMethod("addApplicationListener", new Class[] {applicationListenerClass});
        // Create a proxy object around this handler that can be
        // reflectively added as an Apple ApplicationListener
        final Object osxAdapterProxy =
            Proxy.newProxyInstance(OSXAdapter.class.getClassLoader(),
                new Class[] {applicationListenerClass}, adapter);
        addListenerMethod.invoke(macOSXApplication, new Object[] {osxAdapterProxy});
      } catch (ClassNotFoundException | IllegalAccessException | InstantiationException
          | NoSuchMethodException | InvocationTargetException e) {
        // ignore
      }
    }

    /**
     * OSXAdapter.
     *
     * @param theProxySignature proxy signature
     * @param theTarget         target
     * @param theHandler        handler
     */
    protected OSXAdapter(final String theProxySignature, final Object theTarget,
        final Method theHandler) {

      this.proxySignature = theProxySignature;
      this.targetObject = theTarget;
      this.targetMethod = theHandler;
    }

    /**
     * Override this method to perform any operations on the event
     * that comes with the various callbacks
     * See setFileHandler above for an example
     *
     * @param appleEvent appleEvent
     *
     * @return whether the event was handled
     *
     * @throws InvocationTargetException if the handler method throws
     * @throws IllegalAccessException if the handler method is not accessible
     */
    public boolean callTarget(final Object appleEvent) throws InvocationTargetException,
        IllegalAccessException {

      final Object result = this.targetMethod.invoke(this.targetObject, (Object[]) null);
      if (result == null) {
        return true;
      }
      // The handler's return value decides whether the event counts as handled. Null, as from a
      // void method, means true; otherwise only a value whose text reads "true", ignoring case,
      // means true.
      return Boolean.valueOf(result.toString()).booleanValue();
    }

    /**
     * Composes the event handler for the OSXAdapter.
     *
     * @see InvocationHandler
     */
    @Override
    public Object invoke(final Object proxy, final Method method, final Object[] args)
        throws Throwable {

      if (isCorrectMethod(method, args)) {
        // Each adapter receives every ApplicationListener call. Only the one named by
        // proxySignature with a single event argument reaches the target; the rest return null and
        // leave the event untouched.
        final boolean handled = callTarget(args[0]);
        setApplicationEventHandled(args[0], handled);
      }
      // All of the handler methods take exactly one parameter, the event.
      return null;
    }

    /**
     * Checks whether the invoked method is the one this adapter handles.
     *
     * @param method the invoked method
     * @param args the arguments of the invocation
     * @return true if the method matches the proxy signature and takes one argument
     */
    protected boolean isCorrectMethod(final Method method, final Object[] args) {

      // targetMethod is tested first, so an adapter built with a null handler never matches. Calls
      // such as hashCode on the proxy fail the name test before args, which is null for them, is
      // read.
      return (this.targetMethod != null && this.proxySignature.equals(method.getName()) && args.length == 1);
    }

    /**
     * Marks the given application event as handled or not.
     *
     * @param event the application event
     * @param handled whether the event was handled
     */
    protected static void setApplicationEventHandled(final Object event, final boolean handled) {

      // setHandled is looked up on the event's own class only; if it is missing or the call fails,
      // the event is left as it was.
      if (event != null) {
        try {
          final Method setHandledMethod =
              event.getClass().getDeclaredMethod("setHandled", new Class[] {Boolean.TYPE});
          setHandledMethod.invoke(event, Boolean.valueOf(handled));
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
          // ignore
        }
      }
    }

  }
}
