/*
 * Shows whether each port is trunked: enabled when its trunk ID is zero or more, disabled
 * otherwise. An empty port set becomes a single unknown entry. The paired form merges the two
 * sides position by position over the longer list.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TrunkingColumn extends PortColumn
{
	public TrunkingColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public TrunkingColumn(TrunkingColumn col)
	{
		super(col.getAttributes());
	}

	public String getName()
	{
		return getString("IDS_Trunking");
	}

	public Element[] getPortValue(DRPortInfo[] ports, Document document, DRMapItemID mid)
	{
		String[] ret = getStrings(ports);
		Element[] vals = new Element[ret.length];
		for (int i = 0 ; i < ret.length; i++)
		{
			vals[i] = document.createElement("VALUE");
			DRTools.setText(vals[i], ret[i]);
		}
		return vals;
	}

	public Element[] getPortValue(DRPortInfo[] firstPorts, DRPortInfo[] secondPorts, Document document)
	{
		String ret1[] = getStrings(firstPorts);
		String ret2[] = getStrings(secondPorts);
		String bigarr[];
		String weearr[];

		// Make sure that weearr points to the shorter of the two arrays and
		// that bigarr points to the longer.
		if (ret1.length < ret2.length)
		{
			bigarr = ret2;
			weearr = ret1;
		}
		else
		{
			bigarr = ret1;
			weearr = ret2;
		}
		Element[] vals = new Element[bigarr.length];
		for (int i = 0 ; i < bigarr.length; i++)
		{
			String s;
			// Each position is decided in order. With only one side present, that side is shown.
			// Equal values, or one side unknown, show a single value; otherwise both values are
			// shown. For example, {Enabled} and {Disabled, Enabled} give "Enabled/Disabled" and
			// then "Enabled".
			if (i >= weearr.length)
				s = bigarr[i];
			else if (bigarr[i].equals(weearr[i]))
				s = bigarr[i];
			else if (bigarr[i].equals(getString("IDS_Unknown")))
				s = weearr[i];
			else if (weearr[i].equals(getString("IDS_Unknown")))
				s = bigarr[i];
			else
				s = ret1[i] + "/" + ret2[i];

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
				boolean res = ports[i].getTrunkID() >= 0;
				ret[i] = getString(res ? "IDS_Enabled" : "IDS_Disabled");
			}
			return ret;
		}
		else
		{
			return new String[] { getString("IDS_Unknown") };
		}
	}

	public Object clone()
	{
		return new TrunkingColumn(this);
	}

	public void reset()
	{
	}
}
