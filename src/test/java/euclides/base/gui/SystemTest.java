/*
 * Checks how this package's System class turns command-line arguments into Properties. It also
 * checks that a file named by the config key, in text or XML form, adds its keys and overrides
 * those given on the command line. Within this package the simple name System refers to this
 * class, not java.lang.System.
 */
package euclides.base.gui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Command line arguments are read as properties, and a config file overrides them. */
public class SystemTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void argumentsAndConfigFiles() throws Exception {
    // Both "=" and ":" separate a key from its value, and a bare word becomes a key with an empty
    // value.
    final Properties plain = System.parseArguments(new String[] {"eval=a.csv", "report:r.html", "verbose"});
    assertEquals("a.csv", plain.getProperty("eval"));
    assertEquals("r.html", plain.getProperty("report"));
    assertEquals("", plain.getProperty("verbose"));

    final File text = folder.newFile("config.properties");
    // ISO-8859-1 is the encoding Properties.load expects for text property files.
    Files.write(text.toPath(), "eval=b.csv\nsummary=s.html\n".getBytes("ISO-8859-1"));
    final Properties fromText = System.parseArguments(new String[] {"eval=a.csv", "config=" + text.getPath()});
    // The file's eval=b.csv replaces the command line's a.csv.
    assertEquals("b.csv", fromText.getProperty("eval"));
    assertEquals("s.html", fromText.getProperty("summary"));

    final File xml = folder.newFile("config.xml");
    final Properties stored = new Properties();
    stored.setProperty("epsset", "e.data");
    try (java.io.OutputStream out = Files.newOutputStream(xml.toPath())) {
      // Written with storeToXML, so the file is in the XML properties format.
      stored.storeToXML(out, null);
    }
    final Properties fromXml = System.parseArguments(new String[] {"eval=a.csv", "config=" + xml.getPath()});
    // The XML file has no eval key, so the command-line value is kept.
    assertEquals("a.csv", fromXml.getProperty("eval"));
    assertEquals("e.data", fromXml.getProperty("epsset"));
  }
}
