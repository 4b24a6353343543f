/*
 * Builds the Unit column's cell values, showing each port's unit number for one set of ports or
 * for a pair of port sets. getStrings turns each port into its unit number, or the unknown string
 * when the number is negative, and turns an empty set into a single not-applicable string. Both
 * getPortValue overloads wrap those strings in VALUE elements, and the paired form joins differing
 * entries with "/".
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ShortUnitColumn extends PortColumn
{
	public ShortUnitColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public ShortUnitColumn(ShortUnitColumn col)
	{
		super(col.getAttributes());
	}

	public int getType()
	{
		return 1;
	}

	public String getName()
	{
		return getString("IDS_Unit");
	}

	public Element[] getPortValue(DRPortInfo[] ports, Document document, DRMapItemID mid)
	{
		Element[] vals;

		// The single empty value is used only when all three hold: there are no ports,
		// getConnection() is 2 and there is no map item id; otherwise getStrings gives at least
		// one entry.
		if ((ports.length != 0) ||
			(getConnection() != 2) ||
			(mid != null))
		{
			String[] ret = getStrings(ports);
			vals = new Element[ret.length];
			for (int i = 0; i < ret.length; i++)
			{
				vals[i] = document.createElement("VALUE");
				DRTools.setText(vals[i], ret[i]);
			}
		}
		else
		{
			// No ports and no map item on the middle of a link: leave the value empty.
			vals = new Element[1];
			vals[0] = document.createElement("VALUE");
			DRTools.setText(vals[0], "");
		}
		return vals;
	}

	public Element[] getPortValue(DRPortInfo[] p1s, DRPortInfo[] p2s, Document document)
	{
		String ret1[] = getStrings(p1s);
		String ret2[] = getStrings(p2s);

		// TODO: do something more sensible when counts in ret1 and ret2 differ
		Element[] vals = new Element[ret1.length];
		for (int i = 0 ; i < ret1.length; i++)
		{
			String s;
			// The output length follows p1s; entries past the end of ret2 show ret1 alone. For
			// example {"3","4"} and {"3"} give "3" and "4", while {"3"} and {"5"} give "3/5".
			if ((i < ret2.length) && (!ret1[i].equals(ret2[i])))
				s = ret1[i] + "/" + ret2[i];
			else
				s = ret1[i];
			vals[i] = document.createElement("VALUE");
			DRTools.setText(vals[i], s);

		}
		return vals;
	}

	private String[] getStrings(DRPortInfo[] ports)
	{
		if (ports.length != 0)
		{
			String[] ret = new String[ports.length];
			for (int i = 0; i < ports.length; i++)
			{
				int unitNum = ports[i].getUnitNum();
				// Zero is shown as "0"; only negative unit numbers become the unknown string.
				ret[i] = unitNum >= 0 ? new Integer(unitNum).toString()
									  : getString("IDS_Unknown");
			}
			return ret;
		}
		else
		{
			return new String[] { getString("IDS_NA") };
		}
	}

	public Object clone()
	{
		return new ShortUnitColumn(this);
	}

	public void reset()
	{
	}
}
