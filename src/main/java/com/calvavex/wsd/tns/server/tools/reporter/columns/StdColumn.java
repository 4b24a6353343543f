/*
 * Base for columns that render a cell's VALUE children as HTML, plain text or CSV. Each format
 * calls getCellValue with its own separator and form code: 1 for HTML, 2 for text and 4 for CSV.
 * Summaries default to an empty cell and empty strings. Subclasses can use getCellFromString to
 * build the one-value cell that getCell returns.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class StdColumn extends ColumnGenerator
{
	private static final String NBSP = "&nbsp;";

	public StdColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public int getType()
	{
		return 104;
	}

	public String getHTMLValue(Element cell, boolean addTitleContext)
	{
		// Form 1 is the only form in which escapeHTML() applies, so only the HTML output is
		// escaped.
		String s = getCellValue(cell, "<BR>", addTitleContext, 1);
		if (preventLineWrap())
		{
			// The replacement runs after escaping inside getCellValue, so the inserted &nbsp;
			// entities are not escaped themselves.
			s = s.replaceAll(" ", NBSP);
		}
		return s;
	}

	public String getTextValue(Element cell)
	{
		// Plain text joins multiple values with " & " and never adds the title.
		return getCellValue(cell, " & ", false, 2);
	}

	public String getCSVValue(Element cell, boolean addTitleContext)
	{
		// Embedded quotes are doubled and the whole value is quoted, so a"b becomes "a""b".
		return "\"" + getCellValue(cell, ",", addTitleContext, 4).replaceAll("\"", "\"\"") + "\"";
	}

	protected String getCellValue(Element cell, String separator, boolean addTitleContext, int form)
	{
		StringBuffer s = new StringBuffer();
		// getElementsByTagName also matches nested VALUE elements, and a cell with none yields an
		// empty string.
		NodeList nodes = cell.getElementsByTagName("VALUE");

		for (int i = 0; i < nodes.getLength(); i++)
		{
			if (i > 0)
				s.append(separator);

			// The title prefix is repeated before every value, for example "Speed: x<BR>Speed: y".
			if (addTitleContext)
				s.append(getName()).append(':').append(' ');

			if (form == 1 && escapeHTML())
			{
				//.. need to escape the HTML tags within the attribute values ..//
				DRTools.escapeForHTML(s, DRTools.getText(nodes.item(i)));
			}
			else
			{
				s.append(DRTools.getText(nodes.item(i)));
			}
		}

		return s.toString();
	}

	/**
	 * Whether cell text is HTML-escaped in the HTML form.
	 */
	protected boolean escapeHTML()
	{
		return true;
	}

	public Element getSummary(Document document)
	{
		return document.createElement("CELL");
	}

	public String getHTMLSummary(Element cell)
	{
		return "";
	}

	public String getTextSummary(Element cell)
	{
		return "";
	}

	public String getCSVSummary(Element cell)
	{
		return "";
	}

	protected String getName()
	{
		return getSuppliedTitle();
	}

	protected Element getCellFromString(String text, Document document)
	{
		Element value = document.createElement("VALUE");
		
		// A null text still produces one VALUE, with empty text, so the cell always has exactly
		// one child.
		if (text != null)
			DRTools.setText(value, text);
		else
			DRTools.setText(value, "");	
		Element cell = document.createElement("CELL");
		
		cell.appendChild(value);
		return cell;
	}
}
