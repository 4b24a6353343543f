/*
 * Shows a node's sysName from its management info as one VALUE under the fixed header "sysName".
 * The not-applicable string is used when the management info or the name is null.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SysNameColumn extends NodeColumn
{
	public SysNameColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public SysNameColumn(SysNameColumn col)
	{
		super(col.getAttributes());
	}

	public String getName()
	{
		return "sysName";
	}

	public Element[] getNodeValue(DRNodeInfo node, Document document)
	{
		String s;
		DRMgmtInfo mi = node.getMgmtInfo();

		// Only null is replaced; an empty name is written as an empty value.
		if ((mi != null) && (mi.getSysName() != null))
			s = mi.getSysName();
		else
			s = getString("IDS_NA");

		Element cell = document.createElement("VALUE");
		DRTools.setText(cell, s);
		return new Element[] { cell };
	}

	public Object clone()
	{
		return new SysNameColumn(this);
	}

	public void reset()
	{
	}
}
