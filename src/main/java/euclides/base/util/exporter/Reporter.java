package euclides.base.util.exporter;

import euclides.base.Check;
import euclides.base.Logger;
import euclides.base.Logging;
import euclides.base.util.StringUtils;
import euclides.base.util.datastructures.Pair;
import euclides.base.util.importer.ImportXML;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Reporter class encapsulates a simple mechanism for quick technical
 * reports. The layout is automatically generated using templates.
 */
public class Reporter {

	protected static Logger LOG = Logging.createLog();


	/**
	 * Title of the report (must be provided on the constructor).
	 */
	protected String title;

	/**
	 * Author of the report (must be provided on the constructor).
	 */
	protected String author;

	/**
	 * Summary of the report (null if not provided using {@link
	 * #setAbstract(String)}).
	 */
	protected String summary;

	/**
	 * Subject of the report (empty if not provided using {@link
	 * #setSubject(String)}).
	 */
	protected String subject;

	/**
	 * Keywords of the report (empty if not provided using {@link
	 * #setKeywords(String[])}).
	 */
	protected String[] keywords;

	/**
	 * Date of the report (the creation date if not provided using {@link
	 * #setDate(String)}). This entry may also be the document
	 * version number or any internal identification string.
	 */
	protected String date;

	/**
	 * Copyright of the report (empty if not provided using {@link
	 * #setCopyright(String)}). This entry may also be a list of
	 * authorship and permissions.
	 */
	protected String copyright;

	/**
	 * Ordered list of contents that comprise the body of the report.
	 */
	protected ArrayList<Content<?>> body;

	/**
	 * The Encoding class represents an entry in the table of encodings.
	 * We use this table to produce safely encoded text in the supported
	 * formats. For instance, the greek 'alpha' may be represented by an
	 * html entity and by the LaTeX sequence '\alpha '.
	 */
	protected static class Encoding {

		/**
		 * Name of the character.
		 */
		public String name= "";

		/**
		 * LaTeX typesetting code for the character.
		 */
		public String latex= "";

		/**
		 * Html typesetting code for the character.
		 */
		public String html= "";

		/**
		 * Unicode code-point of the character.
		 */
		public int id= -1;


		/**
		 * Entry with the name {@link #name}, latex markup {@link
		 * #latex} and html markup {@link #html} of the character
		 * with code-point {@link #id}.
		 */
		public String toString () {

			// Pads the hex id to at least four digits, e.g. 0x41 gives "0041". The output matches
			// the char element shape parsed by the static block, so it can be pasted back into
			// encoding.xml.
			String i= Integer.toHexString(id);
			while (i.length() < 4) i= "0"+ i;
			String n= StringUtils.escapeXml(name);
			String l= StringUtils.escapeXml(latex);
			String h= StringUtils.escapeXml(html);

			return "<char id=\""+ i +"\" name=\""+ n +"\">\n   <latex>"+ l
					+"</latex>\n   <html>"+ h +"</html>\n</char>\n\n";
		}

	}


	/**
	 * Table of encodings used to produce the code for each character,
	 * in the supported markup languages. The table is filled with null
	 * entries and completed using the encoding.xml resource file.
	 */
	private static final Encoding[] encoding = new Encoding[65536];
	static {
		// INITIALIZE ENCODING TABLE WITH NULLS
		for (int i= 0; i < encoding.length; i++) encoding[i]= null;
		// LOAD ENCODING TABLE

		try {
			String file= "euclides/base/util/exporter/encoding.xml";
			Document xml= new ImportXML("", file).load();

			Node nEncoding= null;
			NodeList xmlList= xml.getChildNodes();
			// If several top-level "encoding" nodes exist, the last one wins.
			for (int s= 0; s < xmlList.getLength(); s++)
				if (xmlList.item(s).getNodeName().equals("encoding"))
					nEncoding= xmlList.item(s);
			// Only IOException is caught below, which leaves the table all null. A malformed id
			// from parseInt, or a null from an empty element, escapes the static initializer
			// instead and fails class initialization.
			if (nEncoding == null) throw new IOException(
					"encoding table is empty or not well-formated");

			NodeList nEncodingList= nEncoding.getChildNodes();
			for (int s= 0; s < nEncodingList.getLength(); s++)
				if (nEncodingList.item(s).getNodeName().equals("char")) {

					Node nChar= nEncodingList.item(s);
					if (nChar == null) throw new IOException(
							"encoding table is not well-formated");

					String index= ((Element)nChar).getAttribute("id");
					index= StringUtils.defaultString(index);
					String name= ((Element)nChar).getAttribute("name");
					name= StringUtils.defaultString(name);

					String latex= "";
					String html= "";

					NodeList nCharList= nChar.getChildNodes();
					for (int c= 0; c < nCharList.getLength(); c++) {

						Node nUnknown= nCharList.item(c);

						// Both children are optional and a missing one stays "". A repeated child
						// overwrites the earlier one. An element with no text has no first child,
						// so each present child must hold text.
						if (nUnknown.getNodeName().equals("latex"))
							latex= nUnknown.getFirstChild().getNodeValue();
						if (nUnknown.getNodeName().equals("html"))
							html= nUnknown.getFirstChild().getNodeValue();
					}

					Encoding e= new Encoding();
					e.latex= latex;
					e.html= html;
					e.name= name;
					// Ids are hexadecimal code units and must not exceed FFFF to fit the table. A
					// later entry with the same id replaces the earlier one.
					e.id= Integer.parseInt(index, 16);
					encoding[ Integer.parseInt(index, 16) ]= e;

					LOG.debug("parsed encoding entry @", e);
				}

		} catch (IOException ioe) {
			LOG.warn("unable to import encoding table");
		}
	}


	/**
	 * The Code enumeration is used to indicate the markup syntax
	 * of the encoding done using the encoding table.
	 */
	protected enum Code {

		/**
		 * Used to indicate that the encoding table is used to
		 * produce the matching LaTeX code.
		 */
		LATEX,

		/**
		 * Used to indicate that the encoding table is used to
		 * produce the matching HTML code.
		 */
		HTML
	}


	/**
	 * The Content class is used as a generic container of content
	 * of the body of the document.
	 *
	 * @param <Template> the template of the data being stored
	 */
	protected static abstract class Content
		<Template> {

		/**
		 * The data stored on the content container.
		 */
		protected Template data;


		/**
		 * Transforms the data into its HTML/LaTeX representation.
		 *
		 * @return the HTML/LaTeX code of the data
		 */
		public abstract String toHTML();
		/**
		 * Same contract as toHTML, producing LaTeX instead.
		 */
		public abstract String toLaTeX();
	}


	/**
	 * The Paragraph class represents a simple paragraph entry on the
	 * Reporter.body ArrayList.
	 */
	protected static class Paragraph
		extends Content<String> {

		/**
		 * Stores the text as the content data.
		 */
		public Paragraph(String text) { this.data= text; }


		/**
		 * Produces an HTML paragraph entry encoded using {@link
		 * #encode(String, Code)}.
		 *
		 * @return an HTML paragraph entry of the data being stored
		 * @see #toLaTeX()
		 */
		public String toHTML() {

			return "<p>"+ encode(this.data, Code.HTML) +"</p>\n";
		}

		/**
		 * Produces a LaTeX paragraph encoded using {@link
		 * #encode(String, Code)}.
		 *
		 * @return a LaTeX paragraph of the data being stored
		 * @see #toHTML()
		 */
		public String toLaTeX() {

			// The blank lines around the text make LaTeX start a new paragraph.
			return "\n\n"+ encode(this.data, Code.LATEX) +"\n\n";
		}
	}


	/**
	 * The Preformated class represents a preformated text entry on the
	 * Reporter.body ArrayList.
	 */
	protected static class Preformated
		extends Content<Pair<String,String>> {

		/**
		 * Stores the caption and text as the content data.
		 *
		 * @param caption caption of the preformated text
		 * @param text preformated text
		 */
		public Preformated(String caption, String text) {

			this.data= new Pair<String,String>(caption, text);
		}


		/**
		 * Produces an HTML preformated text entry encoded using
		 * {@link #encode(String, Code)}.
		 *
		 * @return an HTML preformated text entry of the data being stored
		 * @see #toLaTeX()
		 */
		public String toHTML() {

			String caption= encode(this.data.first, Code.HTML);
			String text= encode(this.data.second, Code.HTML);
			// The newline puts the closing tag on its own line after the last line of text.
			String pre= text +"\n";

			// The caption follows below the text, as in the LaTeX figure.
			return "<pre>\n" + pre +"</pre>\n<p><i>" + caption + "</i></p>\n";
		}

		/**
		 * Produces a LaTeX figure and caption with the preformated text.
		 *
		 * @return a LaTeX preformated text of the data being stored
		 * @see #toHTML()
		 */
		public String toLaTeX() {

			String caption= encode(this.data.first, Code.LATEX);
			// The LaTeX text is not encoded because verbatim prints its content literally.
			// Encoding it would show markup in the output.
			String pre= this.data.second;

			// The figure may float to here, top, bottom or a separate page.
			return "\n\\begin{figure}[htdp]\n\\begin{center}\n" +
					"\\begin{verbatim}\n" + pre +
					"\n\\end{verbatim}\n\\end{center}\n" +
					"\\caption{" + caption + "}\n\\end{figure}\n\n";
		}
	}


	/**
	 * The ItemizedList class represents an unordered list entry on
	 * the Reporter.body ArrayList.
	 */
	protected static class ItemizedList
		extends Content<String[]> {

		/**
		 * Stores the entries as the content data.
		 */
		public ItemizedList(String[] entries) { this.data= entries; }


		/**
		 * Produces an HTML unordered list entry encoded using
		 * {@link #encode(String, Code)}.
		 *
		 * @return an HTML unordered list of the data being stored
		 * @see #toLaTeX()
		 */
		public String toHTML() {

			// Each item is encoded separately and wrapped in li tags.
			StringBuilder html= new StringBuilder("\n<ul>");
			String encl= "<li>", encr= "</li>\n";

			for (String s: this.data)
				html.append(encl).append(encode(s, Code.HTML)).append(encr);

			html.append("</ul>\n");
			return html.toString();
		}

		/**
		 * Produces a LaTeX list encoded using {@link
		 * #encode(String, Code)}.
		 *
		 * @return a LaTeX list of the data being stored
		 * @see #toHTML()
		 */
		public String toLaTeX() {

			// Each item becomes an \item line inside the itemize environment.
			StringBuilder list= new StringBuilder("\n\\begin{itemize}\n");

			for (String s: this.data)
				list.append("\\item ").append(encode(s, Code.LATEX)).append("\n");

			list.append("\\end{itemize}\n\n");
			return list.toString();
		}
	}


	/**
	 * The Enumeration class represents an ordered list entry on
	 * the Reporter.body ArrayList.
	 */
	protected static class Enumeration
		extends Content<String[]> {

		/**
		 * Stores the entries as the content data.
		 */
		public Enumeration(String[] entries) { this.data= entries; }


		/**
		 * Produces an HTML ordered list entry encoded using
		 * {@link #encode(String, Code)}.
		 *
		 * @return an HTML ordered list of the data being stored
		 * @see #toLaTeX()
		 */
		public String toHTML() {

			StringBuilder html= new StringBuilder("\n<ol>");
			String encl= "<li>", encr= "</li>\n";

			for (String s: this.data)
				html.append(encl).append(encode(s, Code.HTML)).append(encr);

			html.append("</ol>\n");
			return html.toString();
		}

		/**
		 * Produces a LaTeX enumeration encoded using {@link
		 * #encode(String, Code)}.
		 *
		 * @return a LaTeX enumeration of the data being stored
		 * @see #toHTML()
		 */
		public String toLaTeX() {

			// Each item becomes an \item line and is numbered by LaTeX.
			StringBuilder list= new StringBuilder("\n\\begin{enumerate}\n");

			for (String s: this.data)
				list.append("\\item ").append(encode(s, Code.LATEX)).append("\n");

			list.append("\\end{enumerate}\n\n");
			return list.toString();
		}
	}


	/**
	 * The Section class represents a section title entry on the
	 * Reporter.body ArrayList.
	 */
	protected static class Section
		extends Content<String> {

		/**
		 * Stores the title as the content data.
		 */
		public Section(String title) { this.data= title; }


		/**
		 * Produces an HTML section entry encoded using {@link
		 * #encode(String, Code)}.
		 *
		 * @return an HTML section entry of the data being stored
		 * @see #toLaTeX()
		 */
		public String toHTML() {

			return "<h2>"+ encode(this.data, Code.HTML) +"</h2>\n";
		}

		/**
		 * Produces a LaTeX section entry encoded using {@link
		 * #encode(String, Code)}.
		 *
		 * @return a LaTeX section entry of the data being stored
		 * @see #toHTML()
		 */
		public String toLaTeX() {

			return "\\section{"+ encode(this.data, Code.LATEX) +"}\n";
		}
	}


	/**
	 * The Subsection class represents a subsection title entry on the
	 * Reporter.body ArrayList.
	 */
	protected static class Subsection
		extends Content<String> {

		/**
		 * Stores the title as the content data.
		 */
		public Subsection(String title) { this.data= title; }


		/**
		 * Produces an HTML subsection entry encoded using {@link
		 * #encode(String, Code)}.
		 *
		 * @return an HTML subsection entry of the data being stored
		 * @see #toLaTeX()
		 */
		public String toHTML() {

			return "<h3>"+ encode(this.data, Code.HTML) +"</h3>\n";
		}

		/**
		 * Produces a LaTeX subsection entry encoded using {@link
		 * #encode(String, Code)}.
		 *
		 * @return a LaTeX subsection entry of the data being stored
		 * @see #toHTML()
		 */
		public String toLaTeX() {

			return "\\subsection{"+ encode(this.data, Code.LATEX) +"}\n";
		}
	}


	/**
	 * The Table class represents a table entry on the Reporter.body
	 * ArrayList.
	 */
	protected static class Table
		extends Content< Pair<String,String[][]> > {

		/**
		 * Stores the caption and cells as the content data.
		 *
		 * @param caption caption of the table
		 * @param text text of the table cells
		 */
		public Table(String caption, String[][] text) {

			this.data= new Pair<String, String[][]>(caption, text);
		}


		/**
		 * Produces an HTML table entry encoded using {@link
		 * #encode(String, Code)}.
		 *
		 * @return an HTML table entry of the data being stored
		 * @see #toLaTeX()
		 */
		public String toHTML() {

			StringBuilder html= new StringBuilder();
			html.append("\n<table>\n");
			html.append("<caption>");
			html.append(encode(this.data.first, Code.HTML));
			html.append("</caption>");

			for (int i= 0; i < this.data.second.length; i++) {
				html.append("<tr>");
				for (int j= 0; j < this.data.second[i].length; j++) {
					html.append("<td>");
					html.append(encode(this.data.second[i][j], Code.HTML));
					html.append("</td>");
				}
				html.append("</tr>\n");
			}

			html.append("</table>\n");
			return html.toString();
		}

		/**
		 * Produces a LaTeX longtable entry encoded using {@link
		 * #encode(String, Code)}.
		 *
		 * @return a LaTeX long-table entry of the data being stored
		 * @see #toHTML()
		 */
		public String toLaTeX() {

			// The column count comes from the first row, so every row must have the same length
			// and at least one row must exist. addTable guarantees both by padding. The columns
			// share 85% of the text width, e.g. 4 columns give p{0.2125\textwidth} each.
			int cols= this.data.second[0].length;
			String align= "p{"+ (0.85f/cols) +"\\textwidth}|";
			StringBuilder tex= new StringBuilder();

			tex.append("\n\\begin{longtable}{|");
			tex.append(StringUtils.repeat(align, cols));
			tex.append("}\n\\hline\n");

			for (int i= 0; i < this.data.second.length; i++) {

				for (int j= 0; j < this.data.second[i].length; j++) {

					tex.append(encode(this.data.second[i][j], Code.LATEX));
					// Cells are joined by '&', and the last cell of a row ends the row with \\ and
					// a horizontal rule.
					if (j+1 < this.data.second[i].length) tex.append(" & ");
					else tex.append(" \\\\ \\hline\n");
				}
			}

			// The caption is emitted after all rows, so it follows the table body.
			tex.append("\\caption{");
			tex.append(encode(this.data.first, Code.LATEX));
			tex.append("}\n\\end{longtable}\n");

			return tex.toString();
		}
	}


	/**
	 * The Reporter constructor expects a title and author to initialize
	 * the members of the class, and instantiates the body ArrayList.
	 *
	 * @param reportTitle the title of the document
	 * @param reportAuthor the author(s) of the report
	 */
	public Reporter(String reportTitle, String reportAuthor) {

		// The title and author must be non-empty. The setters below enforce the same rule after
		// construction.
		this.title = Check.nonNull(reportTitle);
		if (this.title.isEmpty()) throw new IllegalArgumentException(
				"Title cannot be empty.");

		this.author = Check.nonNull(reportAuthor);
		if (this.author.isEmpty()) throw new IllegalArgumentException(
				"Author cannot be empty.");

		this.subject = "";
		this.keywords = new String[0];
		// Defaults to the creation time in Date.toString form.
		this.date = new Date().toString();
		this.copyright = "";

		// Contents are rendered in insertion order.
		this.body = new ArrayList<Content<?>>();
	}


	public String getAuthor() {
		return this.author;
	}
	public void setAuthor(String reportAuthor) {
		this.author = Check.nonNull(reportAuthor);
		if (this.author.isEmpty()) throw new IllegalArgumentException(
				"Author cannot be empty.");
	}


	public String getCopyright() {
		return this.copyright;
	}
	public void setCopyright(String reportCopyright) {
		this.copyright = StringUtils.defaultString(reportCopyright);
	}


	public String getAbstract() {
		return this.summary;
	}
	/**
	 * The summary stays null until this is called, and encode still accepts it when exporting.
	 */
	public void setAbstract(String reportAbstract) {
		this.summary = StringUtils.defaultString(reportAbstract);
	}


	public String getDate() {
		return this.date;
	}
	public void setDate(String reportDate) {
		// Unlike the title and author, the date is stored without any check.
		this.date = reportDate;
	}


	public String[] getKeywords() {
		// Returns a copy, so callers cannot change the stored keywords through the result.
		String[] result= new String[this.keywords.length];
		System.arraycopy(keywords, 0, result, 0, result.length);
		return result;
	}
	public void setKeywords(String[] reportKeywords) {
		// A null array clears the keywords instead of failing.
		if (reportKeywords == null) {
			this.keywords = new String[0];
			return;
		}
		// Stores a fresh array, so later changes to the caller's array do not affect the report.
		this.keywords = new String[reportKeywords.length];
		for (int i= 0; i < this.keywords.length; i++)
			this.keywords[i] = StringUtils.defaultString(reportKeywords[i]);
	}


	public String getSubject() {
		return this.subject;
	}
	public void setSubject(String reportSubject) {
		this.subject = StringUtils.defaultString(reportSubject);
	}


	public String getTitle() {
		return this.title;
	}
	public void setTitle(String reportTitle) {
		this.title = Check.nonNull(reportTitle);
		if (this.title.isEmpty()) throw new IllegalArgumentException(
				"Title cannot be empty.");
	}


	/**
	 * Adds a section (big title) to the list of report contents. An empty
	 * title is rejected.
	 *
	 * @param sectionTitle the title of the section
	 * @see #addSubsection(String)
	 */
	public void addSection(String sectionTitle) {
		if (Check.nonNull(sectionTitle).isEmpty()) throw new IllegalArgumentException(
				"Section title cannot be empty.");
		this.body.add(new Section(sectionTitle));
	}


	/**
	 * Adds a subsection (medium-sized title) to the list of report
	 * contents. An empty title is rejected.
	 *
	 * @param subsectionTitle the title of the section
	 * @see #addSection(String)
	 */
	public void addSubsection(String subsectionTitle) {
		if (Check.nonNull(subsectionTitle).isEmpty()) throw new IllegalArgumentException(
				"Subsection title cannot be empty.");
		this.body.add(new Subsection(subsectionTitle));
	}


	/**
	 * Adds a paragraph of text to the list of report contents. An empty
	 * text is rejected.
	 *
	 * @param text text of the new paragraph
	 * @see #addPreformated(String, String)
	 */
	public void addParagraph(String text) {
		if (Check.nonNull(text).isEmpty()) throw new IllegalArgumentException(
				"Text cannot be empty.");
		this.body.add(new Paragraph(text));
	}


	/**
	 * Adds an unordered list of texts to the list of report contents. An
	 * array with no entries, or with null or blank entries, is rejected.
	 * Entries of the array may be of any class; their string
	 * representation is used.
	 *
	 * @param entries array of text to be added as list items
	 * @see #addEnumeration(Object[])
	 */
	public void addItemizedList(Object[] entries) {

		if (Check.nonNull(entries).length < 1)
			throw new IllegalArgumentException(
				"List entries cannot be empty.");

		// Entries are turned into strings now, so later changes to the passed objects do not reach
		// the report.
		String[] items= new String[entries.length];
		for (int i= 0; i < items.length; i++)
			if (entries[i] == null || StringUtils.isBlank(entries[i].toString()))
				throw new IllegalArgumentException(
					"List entries cannot be empty.");
			else items[i]= entries[i].toString();

		this.body.add(new ItemizedList(items));
	}


	/**
	 * Adds an ordered list of texts to the list of report contents. An
	 * array with no entries, or with null or blank entries, is rejected.
	 * Entries of the array may be of any class; their string
	 * representation is used.
	 *
	 * @param entries array of text to be added as list items
	 * @see #addItemizedList(Object[])
	 */
	public void addEnumeration(Object[] entries) {

		if (Check.nonNull(entries).length < 1)
			throw new IllegalArgumentException(
				"List entries cannot be empty.");

		String[] items= new String[entries.length];
		for (int i= 0; i < items.length; i++)
			if (entries[i] == null || StringUtils.isBlank(entries[i].toString()))
				throw new IllegalArgumentException(
					"List entries cannot be empty.");
			else items[i]= entries[i].toString();

		this.body.add(new Enumeration(items));
	}


	/**
	 * Adds a table of texts to the list of report contents. An
	 * array with no rows is rejected. Entries of the array may be
	 * of any class; null or missing entries become empty cells.
	 *
	 * @param entries array of text to be added as table cells
	 * @param caption caption of the table
	 */
	public void addTable(Object[][] entries, String caption) {

		if (Check.nonNull(entries).length < 1)
			throw new IllegalArgumentException(
				"Text cannot be empty.");

		int rows= entries.length, columns= 0;
		// Rows must be non-null. Shorter rows are padded with empty cells up to the longest row,
		// e.g. rows of 2 and 3 entries give a 2x3 grid whose first row ends with "".
		for (int i= 0; i < rows; i++)
			columns= Math.max(columns, entries[i].length);

		String[][] text= new String[rows][columns];
		for (int i= 0; i < rows; i++) for (int j= 0; j < columns; j++) {

			// Every cell starts as "", so a null entry or a position past a short row renders as
			// an empty cell.
			text[i][j]= "";
			if (j < entries[i].length && entries[i][j] != null)
				text[i][j]= entries[i][j].toString();

		}

		this.body.add(new Table(
				StringUtils.defaultString(caption), text));
	}


	/**
	 * Adds a paragraph of preformated text to the list of report contents.
	 * The preformated text is inserted as it appears without any layout or
	 * word-wrapping, while the caption is included below the preformated
	 * entry. An empty text is rejected.
	 *
	 * @param text text of the new paragraph
	 * @param caption caption of the preformated text
	 * @see #addParagraph(String)
	 */
	public void addPreformated(String text, String caption) {
		if (Check.nonNull(text).isEmpty()) throw new IllegalArgumentException(
				"Text cannot be empty.");
		this.body.add(new Preformated(StringUtils.defaultString(caption), text));
	}


	/**
	 * Export the complete report contents, including preformated text,
	 * tables and lists using the default HTML template provided for this
	 * class. The HTML document is saved on the file with name
	 * <code>filename</code> and with default <code>.html</code> extension
	 * (if no extension is provided).
	 *
	 * @param filename name of the file to save the generated html document
	 * @throws IOException if file cannot be properly written
	 * @see #toHTML(String, String)
	 * @see #encode(String, Code)
	 */
	public void toHTML(String filename)
		throws IOException {

		final String HTML_TEMPLATE=
"<html>\n" +
"<head>\n" +
"<title>%%TITLE%%</title>\n" +
"<meta name=\"author\" content=\"%%AUTHOR%%\">" +
"<meta name=\"description\" content=\"%%SUBJECT%%\">\n" +
"<meta name=\"keywords\" content=\"%%KEYWORDS%%\">\n" +
"<meta name=\"date\" content=\"%%DATE%%\">\n" +
"<style type=\"text/css\">\n" +
" body { font-family:Verdana; margin:2em; }\n" +
" h1,h2,h3 { margin-top:3em; }\n table { width:100%; border:1px; caption-side:bottom; }\n" +
" td { border:1px solid #000; vertical-align:top; empty-cells:show; }\n" +
" caption { color:gray; font-style:italic; font-size:75%; }\n" +
"</style>\n" +
"</head>\n" +
"<body>\n" +
"<h1>%%TITLE%%</h1>\n" +
"<h2>Abstract</h2>\n" +
"%%ABSTRACT%%\n\n" +
" %%BODY%% \n\n" +
"<p> %%COPYRIGHT%% </p>\n" +
"</body>\n" +
"</html>";

		// The template is built on each call and passed to the two-argument form.
		toHTML(filename, HTML_TEMPLATE);
	}


	/**
	 * Export the complete report contents, including preformated text,
	 * tables and lists. The output document is formated following the
	 * provided template. The HTML document is saved on the file with name
	 * <code>filename</code> and with default <code>.html</code> extension
	 * (if no extension is provided).
	 *
	 * @param filename name of the file to save the generated html document
	 * @param htmlTemplate template for the html document
	 * @throws IOException if file cannot be properly written
	 * @see #toHTML(String)
	 * @see #encode(String, Code)
	 */
	public void toHTML(String filename, String htmlTemplate)
		throws IOException {

		String htmlTitle= encode(this.title, Code.HTML);
		String htmlAuthor= encode(this.author, Code.HTML);
		String htmlAbstract= encode(this.summary, Code.HTML);
		String htmlSubject= encode(this.subject, Code.HTML);
		String htmlDate= encode(this.date, Code.HTML);
		String htmlCopyright= encode(this.copyright, Code.HTML);
		String htmlKeywords= encode(
				StringUtils.join(this.keywords, "; "), Code.HTML);

		StringBuilder content= new StringBuilder();
		for (Content<?> c: this.body) content.append(c.toHTML());

		String html= htmlTemplate;
		html= StringUtils.replace(html, "%%TITLE%%", htmlTitle);
		html= StringUtils.replace(html, "%%AUTHOR%%", htmlAuthor);
		html= StringUtils.replace(html, "%%ABSTRACT%%", htmlAbstract);
		html= StringUtils.replace(html, "%%SUBJECT%%", htmlSubject);
		html= StringUtils.replace(html, "%%DATE%%", htmlDate);
		html= StringUtils.replace(html, "%%COPYRIGHT%%", htmlCopyright);
		html= StringUtils.replace(html, "%%KEYWORDS%%", htmlKeywords);
		// The body is substituted last, so placeholder text written inside paragraphs is not
		// expanded by the earlier replacements.
		html= StringUtils.replace(html, "%%BODY%%", content.toString());

		// The extension check ignores case, e.g. "Report.HTML" is kept, "report" becomes
		// "report.html" and "report.htm" becomes "report.htm.html".
		String htmlfile= StringUtils.lowerCase(filename).endsWith(".html") ?
				filename : filename+".html";

		Write2File.writeTXT(htmlfile, html);
	}


	/**
	 * Export the complete report contents, including preformated text,
	 * tables and lists using the default LaTeX template provided for this
	 * class. The LaTeX document is saved on the file with name
	 * <code>filename</code> and with default <code>.tex</code> extension
	 * (if no extension is provided).
	 *
	 * @param filename name of the file to save the generated tex document
	 * @throws IOException if file cannot be properly written
	 * @see #toLaTeX(String, String)
	 * @see #encode(String, Code)
	 */
	public void toLaTeX(String filename)
		throws IOException {

		final String LATEX_TEMPLATE=
"\\documentclass{article}\n\n" +
"\\usepackage{longtable}\n\n" +
"\\title{%%TITLE%%}\n" +
"\\author{%%AUTHOR%%}\n" +
"\\date{%%DATE%%}\n\n" +
"\\begin{document}\n" +
"\\maketitle\n" +
"\\begin{abstract}\n\n" +
"   %%ABSTRACT%% \n\n" +
"   \\noindent\\textbf{keywords} -- %%KEYWORDS%% \n\n" +
"   \\noindent\\textbf{subject} --  %%SUBJECT%% \n" +
"\\end{abstract}\n\n" +
"%%BODY%%\n\n" +
"\\vfill \\noindent \n%%COPYRIGHT%%\n" +
"\\end{document}\n";

		// The default template loads longtable, which tables in the body rely on.
		toLaTeX(filename, LATEX_TEMPLATE);
	}


	/**
	 * Export the complete report contents, including preformated text,
	 * tables and lists. The output document is formated following the
	 * provided template. The LaTeX document is saved on the file with name
	 * <code>filename</code> and with default <code>.tex</code> extension
	 * (if no extension is provided).
	 *
	 * @param filename name of the file to save the generated tex document
	 * @param latexTemplate template for the tex document
	 * @throws IOException if file cannot be properly written
	 * @see #toLaTeX(String)
	 * @see #encode(String, Code)
	 */
	public void toLaTeX(String filename, String latexTemplate)
		throws IOException {

		String latexTitle= encode(this.title, Code.LATEX);
		String latexAuthor= encode(this.author, Code.LATEX);
		String latexAbstract= encode(this.summary, Code.LATEX);
		String latexSubject= encode(this.subject, Code.LATEX);
		String latexDate= encode(this.date, Code.LATEX);
		String latexCopyright= encode(this.copyright, Code.LATEX);
		String latexKeywords= encode(
				StringUtils.join(this.keywords, "; "), Code.LATEX);

		StringBuilder content= new StringBuilder();
		for (Content<?> c: this.body) content.append(c.toLaTeX());

		String latex= latexTemplate;
		latex= StringUtils.replace(latex, "%%TITLE%%", latexTitle);
		latex= StringUtils.replace(latex, "%%AUTHOR%%", latexAuthor);
		latex= StringUtils.replace(latex, "%%ABSTRACT%%", latexAbstract);
		latex= StringUtils.replace(latex, "%%SUBJECT%%", latexSubject);
		latex= StringUtils.replace(latex, "%%DATE%%", latexDate);
		latex= StringUtils.replace(latex, "%%COPYRIGHT%%", latexCopyright);
		latex= StringUtils.replace(latex, "%%KEYWORDS%%", latexKeywords);
		latex= StringUtils.replace(latex, "%%BODY%%", content.toString());

		// Same rule as for HTML, e.g. "paper.TEX" is kept and "paper" becomes "paper.tex".
		String texfile= StringUtils.lowerCase(filename).endsWith(".tex") ?
				filename : filename+".tex";

		Write2File.writeTXT(texfile, latex);
	}


	/**
	 * Encoding uses the {@link #encoding} table to turn potentially-special
	 * characters from the provided input into their equivalent entities for
	 * HTML or LaTeX. Characters with unknown translations are omitted and
	 * produce a logging warning. Characters are normalized using their
	 * composed canonical form.
	 *
	 * @param input text to convert to LaTeX or HTML code
	 * @param code indicate if the text should be encoded to HTML or LaTeX
	 * @return encoded text with entities for special characters
	 */
	static String encode(String input, final Code code) {

		// NFC composition lets a base letter plus a combining accent hit the single table entry of
		// the precomposed character, e.g. 'e' followed by U+0301 becomes U+00E9.
		final String unicodeNormalized =
				Normalizer.normalize(StringUtils.defaultString(input),
				Normalizer.Form.NFC);
		StringBuilder encodedString = new StringBuilder();

		for (int i= 0; i < unicodeNormalized.length(); i++) {

			int c= unicodeNormalized.charAt(i);
			// The index is always in range because a char is 0 to 0xFFFF and the table has 65536
			// slots. A character outside the Basic Multilingual Plane arrives as two surrogate
			// halves, and each half is looked up on its own. Every character needs an entry, plain
			// letters and spaces included, or it is dropped. If the table failed to load, every
			// call returns an empty string.
			Encoding e= encoding[c];

			// A character with no entry is left out of the output and logged. An entry whose latex
			// or html text is empty also drops the character, but without a warning.
			if (e != null) switch (code) {

				case LATEX:	encodedString.append(e.latex);	break;
				case HTML:	encodedString.append(e.html);	break;
				// Never reached, since Code has only the two constants above.
				default:
			}
			else LOG.warn("encoding error due to unknown character '@'",
					""+(char)c);
		}

		return encodedString.toString();
	}

}
