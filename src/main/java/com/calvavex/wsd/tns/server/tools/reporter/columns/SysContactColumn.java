/*
 * Shows a node's sysContact from its management info as one VALUE under the fixed header
 * "sysContact". The not-applicable string replaces the value when there is no management info, or
 * when the contact is null or empty.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SysContactColumn extends NodeColumn
{
	public SysContactColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public SysContactColumn(SysContactColumn col)
	{
		super(col.getAttributes());
	}

	public String getName()
	{
		return "sysContact";
	}

	public Element[] getNodeValue(DRNodeInfo node, Document document)
	{
		Element cell = document.createElement("VALUE");
		String sysContact;
		if (node.getMgmtInfo() == null)
		{
			sysContact = getString("IDS_NA");
		}
		else
		{
			sysContact = node.getMgmtInfo().getSysContact();
			// An empty contact is also replaced, unlike SysDescrColumn and SysNameColumn, which
			// replace only null.
			if (sysContact == null || sysContact.equals(""))
				sysContact = getString("IDS_NA");
		}
		DRTools.setText(cell, sysContact);
		return new Element[] { cell };
	}

	public Object clone()
	{
		return new SysContactColumn(this);
	}

	public void reset()
	{
	}
}
