/*
 * Builds one report with a title, author, abstract, keywords, section, subsection, paragraph, both
 * list kinds, a table and a preformatted block. It writes the report as HTML and as LaTeX from one
 * base path and looks for expected fragments in each file. The text carries characters that are
 * special in HTML, in LaTeX, or in both, so each output's own escaping is checked.
 */
package euclides.base.util.exporter;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReporterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Uses substring checks, so any markup around the fragments may change freely.
	 */
	private static void assertContains(String text, String... parts)
	{
		for (String part : parts)
			assertTrue("missing: " + part, text.contains(part));
	}

	/**
	 * Every title, paragraph, list and table of a report shows its text in HTML and LaTeX, with
	 * the special characters of each language encoded through the encoding table.
	 */
	@Test
	public void testHTMLAndLaTeX() throws Exception
	{
		Reporter report = new Reporter("Probability of Globality", "Alex Sample @ Example Labs Ltd");
		report.setAbstract("p=97.3% with <5 & \"x_1\" {#}");
		report.setKeywords(new String[] {"global optimization", "statistics"});
		report.addSection("Function Evaluations");
		report.addSubsection("Details");
		report.addParagraph("first line\nsecond\tline ~^\\|");
		report.addItemizedList(new Object[] {"item one", "item two"});
		report.addEnumeration(new Object[] {"step one", Integer.valueOf(2)});
		// The second row has only one cell. Both outputs pad it to two columns, with an empty td
		// in HTML and an empty cell before the row end in LaTeX.
		report.addTable(new Object[][] {{"# 0", "f([1.0, 2.0]) = 3.5"}, {"sampling minimum"}}, "evaluations table");
		report.addPreformated("x : y", "data");

		String base = new File(folder.getRoot(), "report").getPath();
		// The file names are the base plus ".html" and ".tex", as the reads below show.
		report.toHTML(base);
		report.toLaTeX(base);
		String html = Files.readString(new File(base + ".html").toPath());
		String tex = Files.readString(new File(base + ".tex").toPath());

		// HTML escapes <, & and " as entities and leaves % _ { # } and the tab and newline as they
		// are. Keywords are joined by "; ", and the preformatted caption follows the pre block as
		// an italic paragraph.
		assertContains(html, "<title>Probability of Globality</title>", "Alex Sample @ Example Labs Ltd",
				"p=97.3% with &lt;5 &amp; &quot;x_1&quot; {#}", "global optimization; statistics",
				"<h2>Function Evaluations</h2>", "<h3>Details</h3>", "<p>first line\nsecond\tline ~^\\|</p>",
				"<li>item one</li>", "<li>item two</li>", "<li>step one</li>", "<li>2</li>",
				"<td># 0</td><td>f([1.0, 2.0]) = 3.5</td>", "<td>sampling minimum</td><td></td>",
				"<caption>evaluations table</caption>", "x : y\n</pre>\n<p><i>data</i></p>");
		// LaTeX escapes % & _ { } # with a backslash and writes < ~ ^ \ | as text commands. The
		// double quote is kept, and the preformatted block's caption becomes a caption command.
		assertContains(tex, "\\title{Probability of Globality}", "\\author{Alex Sample @ Example Labs Ltd}",
				"p=97.3\\% with \\textless{}5 \\& \"x\\_1\" \\{\\#\\}", "global optimization; statistics",
				"\\section{Function Evaluations}", "\\subsection{Details}",
				"first line\nsecond\tline \\textasciitilde{}\\textasciicircum{}\\textbackslash{}\\textbar{}",
				"\\item item one", "\\item item two", "\\item step one", "\\item 2",
				"\\# 0 & f([1.0, 2.0]) = 3.5 \\\\", "sampling minimum &  \\\\", "\\caption{evaluations table}",
				"x : y", "\\caption{data}");
	}
}
