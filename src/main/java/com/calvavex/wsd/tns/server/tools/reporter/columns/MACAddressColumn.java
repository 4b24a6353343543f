/*
 * A node column listing every MAC address the node reports, with one VALUE element per address, or
 * a single unknown VALUE when the node has none. NodeColumn resolves the row to a node and calls
 * getNodeValue.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MACAddressColumn extends NodeColumn
{
	public MACAddressColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public MACAddressColumn(MACAddressColumn col)
	{
		super(col.getAttributes());
	}	
	
	public String getName()
	{
		return getString("IDS_MAC_Address");
	}
	
	public Element[] getNodeValue(DRNodeInfo info, Document doc)
	{
		Vector v = info.getMacAddresses();
		// The array always has at least one slot so the unknown placeholder fits: three addresses
		// give three elements, and none gives one.
		Element[] vals = new Element[v.size() == 0 ? 1 : v.size()];
		
		if(v.size() != 0)
		{
			for(int i=0;i<v.size();i++)
			{
				vals[i] = doc.createElement("VALUE");
				DRTools.setText(vals[i], ((DRMacAddressInfo)v.elementAt(i)).getMacAddress().toString());
			}
		}
		else
		{
			vals[0] = doc.createElement("VALUE");
			DRTools.setText(vals[0], getString("IDS_Unknown"));
		}
		
		return vals;
	}
	
	public Object clone()
	{
		return new MACAddressColumn(this);
	}

	public void reset() {}
}
