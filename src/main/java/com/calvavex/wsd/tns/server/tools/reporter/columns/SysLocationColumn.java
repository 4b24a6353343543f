/*
 * Shows a node's sysLocation from its management info as one VALUE under the fixed header
 * "sysLocation". The not-applicable string is used when there is no management info, or when the
 * location is null or empty.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SysLocationColumn extends NodeColumn
{
	public SysLocationColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public SysLocationColumn(SysLocationColumn col)
	{
		super(col.getAttributes());
	}

	public String getName()
	{
		return "sysLocation";
	}

	public Element[] getNodeValue(DRNodeInfo node, Document document)
	{
		Element cell = document.createElement("VALUE");
		String sysLocation;
		if (node.getMgmtInfo() == null)
		{
			sysLocation = getString("IDS_NA");
		}
		else
		{
			sysLocation = node.getMgmtInfo().getSysLocation();
			// Both null and empty locations map to not-applicable, matching SysContactColumn.
			if (sysLocation == null || sysLocation.equals(""))
				sysLocation = getString("IDS_NA");
		}
		DRTools.setText(cell, sysLocation);
		return new Element[] { cell };
	}

	public Object clone()
	{
		return new SysLocationColumn(this);
	}

	public void reset()
	{
	}
}
