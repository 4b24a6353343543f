/*
 * Defines a column whose header is the "title" attribute and whose cells are always empty CELL
 * elements.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SimpleColumn extends StdColumn
{
	private String m_title;

	public SimpleColumn(Hashtable attributes)
	{
		super(attributes);
		// The title is read once here; the copy constructor copies the field instead of reading
		// the attribute again.
		m_title = getAttribute("title");
	}

	public SimpleColumn(SimpleColumn col)
	{
		super(col.getAttributes());
		m_title = col.m_title;
	}

	public String getName()
	{
		return m_title;
	}

	public Element getCell(Object obj, Document document)
	{
		// The cell has no VALUE children, so StdColumn.getCellValue renders it as an empty string
		// in every format.
		return document.createElement("CELL");
	}

	public Object clone()
	{
		return new SimpleColumn(this);
	}

	public void reset()
	{
	}
}
