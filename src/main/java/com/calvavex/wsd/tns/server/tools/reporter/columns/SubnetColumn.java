/*
 * Lists one VALUE per IP address of a node, as the address normalised by its netmask followed by
 * the mask in parentheses. The device netmask is preferred and the router netmask is the fallback.
 * A node with no addresses gets a single unknown value.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SubnetColumn extends NodeColumn
{
	public SubnetColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public SubnetColumn(SubnetColumn col)
	{
		super(col.getAttributes());
	}

	public String getName()
	{
		return getString("IDS_Subnet");
	}

	public Element[] getNodeValue(DRNodeInfo info, Document document)
	{
		Vector v = info.getIpAddresses();
		Element[] vals;

		if (v.size() != 0)
		{
			vals = new Element[v.size()];
			for (int i = 0; i < v.size(); i++)
			{
				vals[i] = document.createElement("VALUE");
				DRIpAddressInfo ip = (DRIpAddressInfo) v.elementAt(i);
				// normalise is applied to this clone, not to the address object returned by
				// getIpAddress.
				DRIpAddress ip1 = (DRIpAddress) ip.getIpAddress().clone();
				DRIpAddress mask = ip.getDeviceNetMask();
				if (mask == null)
					mask = ip.getRouterNetMask();

				String maskStr;
				if (mask != null)
				{
					// When neither mask exists, this step is skipped and the address is shown
					// unchanged, followed by "(unknown)".
					ip1.normalise(mask);
					maskStr = mask.toString();
				}
				else
				{
					maskStr = getString("IDS_Unknown");
				}
				// The result has the form "address (mask)", using each object's toString.
				String s = ip1 + " (" + maskStr + ")";

				DRTools.setText(vals[i], s);
			}
		}
		else
		{
			vals = new Element[1];
			vals[0] = document.createElement("VALUE");
			DRTools.setText(vals[0], getString("IDS_Unknown"));
		}
		return vals;
	}

	public Object clone()
	{
		return new SubnetColumn(this);
	}

	public void reset()
	{
	}
}
