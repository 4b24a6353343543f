/*
 * Shows each node's port count and keeps a running total across calls for the report summary.
 * getNodeValue adds each node's count to m_ports. getSummary stores the total in a VALUE, and the
 * three summary formatters read it back through getSummaryValue. reset() must be called before the
 * column is reused, or totals carry over.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.text.MessageFormat;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TotalPortsColumn extends NodeColumn
{
	/**
	 * Running total of ports over every getNodeValue call since construction or the last reset().
	 */
	private int m_ports = 0;

	public TotalPortsColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public TotalPortsColumn(TotalPortsColumn col)
	{
		super(col.getAttributes());
		// The copy starts with the source's running total, not zero.
		m_ports = col.m_ports;
	}

	public String getName()
	{
		return getString("IDS_Total_Ports");
	}

	public Element getSummary(Document document)
	{
		Element cell = document.createElement("CELL");
		Element val = document.createElement("VALUE");
		DRTools.setText(val, String.valueOf(m_ports));
		cell.appendChild(val);
		return cell;
	}

	public String getCSVSummary(Element cell)
	{
		return getSummaryValue(cell);
	}

	public String getHTMLSummary(Element cell)
	{
		return getSummaryValue(cell);
	}

	public String getTextSummary(Element cell)
	{
		return getSummaryValue(cell);
	}

	public String getSummaryValue(Element cell)
	{
		// Reads back the number that getSummary wrote, so for that cell the parse always gets
		// digits.
		Integer num = new Integer(DRTools.getElementText(cell, "VALUE"));
		Object[] args = { num };
		String r = getString("IDS_TotalPortsSummary");
		// The total is substituted into the localized IDS_TotalPortsSummary pattern as argument
		// {0}.
		return MessageFormat.format(r, args);
	}

	public Element[] getNodeValue(DRNodeInfo node, Document document)
	{
		String s = getString("IDS_Unknown");
		int ports = DRTools.getNumberOfPortsOnNode(node);
		
		// A count of zero is displayed as unknown, but zero is still added to the total below.
		if (ports != 0)
			s = Integer.toString(ports);
		else
			s = getString("IDS_Unknown");

		m_ports += ports;
		Element val = document.createElement("VALUE");
		DRTools.setText(val, s);
		return new Element[] { val };
	}

	public Object clone()
	{
		return new TotalPortsColumn(this);
	}

	public void reset()
	{
		m_ports = 0;
	}
}
