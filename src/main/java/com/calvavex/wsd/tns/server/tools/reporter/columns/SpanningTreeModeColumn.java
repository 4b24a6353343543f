/*
 * Fills the spanning-tree column. For a DRLinkInfo row the text comes from
 * DataStringizer.getStpStateForLink. Any other row, including a null item, gets the not-applicable
 * string. StdColumn.getCellFromString then wraps the text in a cell with one VALUE.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SpanningTreeModeColumn extends StdColumn
{
	public SpanningTreeModeColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public SpanningTreeModeColumn(SpanningTreeModeColumn col)
	{
		super(col.getAttributes());
	}

	public String getName()
	{
		return getString("IDS_SpanningTree");
	}

	public int getType()
	{
		return 102;
	}

	public Element getCell(Object item, Document document)
	{
		String cellString = null;
		if (item instanceof DRLinkInfo)
		{
		    cellString = DataStringizer.getStpStateForLink( (DRLinkInfo) item);
		}
		else
		{
			cellString = getString("IDS_NA");
		}
		// If the stringizer returns null, getCellFromString writes an empty value instead.
		return getCellFromString(cellString, document);
	}

	public Object clone()
	{
		return new SpanningTreeModeColumn(this);
	}

	public void reset()
	{
	}
}
