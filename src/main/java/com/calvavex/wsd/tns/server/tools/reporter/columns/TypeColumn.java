/*
 * Shows a node's device type from DRTools.getDeviceType. When the "showunknown" attribute is true
 * and the node's sysObjectID is null or empty, the unknown string is shown instead.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TypeColumn extends NodeColumn
{
	public TypeColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public TypeColumn(TypeColumn col)
	{
		super(col.getAttributes());
	}

	public String getName()
	{
		return getString("IDS_DeviceType");
	}

	public Element[] getNodeValue(DRNodeInfo node, Document document)
	{
		Element val = document.createElement("VALUE");
		String sysOID = node.getSysObjectID();
		//.. handle the case where the devicetype should be "unknown" ..//
		//.. if the nodeinfo sysoid is blank/null/empty ..//
		
		String showUnknown = getAttribute("showunknown");
		// The comparison ignores case, so only "true" in any case enables the check; every other
		// value disables it.
		boolean bShowUnknown = (showUnknown.compareToIgnoreCase("true") == 0);
		
		// With showunknown off, the device type is looked up even when the sysObjectID is missing.
		if ((sysOID != null && sysOID.length() != 0) || (bShowUnknown == false))
		{
			DRTools.setText(val, DRTools.getDeviceType(node));
		}
		else
		{
			DRTools.setText(val, getString("IDS_Unknown"));
		}
		return new Element[] { val };
	}

	public Object clone()
	{
		return new TypeColumn(this);
	}

	public void reset()
	{
	}
}
