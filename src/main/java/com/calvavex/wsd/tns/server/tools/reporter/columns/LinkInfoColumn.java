/*
 * Base class for link columns that show one VALUE for each link end. getLinkValue builds two
 * elements, and each holds that end's connection description, a colon and the subclass's
 * getPortValue summary of the end's ports.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class LinkInfoColumn extends LinkColumn
{
	public LinkInfoColumn(Hashtable attributes)
	{
		super(attributes);
	}
	
	public Element[] getLinkValue(DeviceAndPorts d1, DeviceAndPorts d2, Document doc)
	{
		Element[] vals = new Element[2];
		
		vals[0] = doc.createElement("VALUE");
		DRTools.setText(vals[0], getDescrString(d1));
		vals[1] = doc.createElement("VALUE");
		DRTools.setText(vals[1], getDescrString(d2));
		
		return vals;
	}
	
	private String getDescrString(DeviceAndPorts dp)
	{
		String s = "" + DRTools.getConnectionDescr(dp) + ": ";
		
		// An empty port array is passed on as null, so subclasses only need to handle null and
		// never a zero-length array.
		if(dp.m_ports == null|| dp.m_ports.length == 0)
		{
			s += getPortValue(null);
		}
		else
		{
			s += getPortValue(dp.m_ports);
		}
		
		return s;
	}
	
	public abstract String getPortValue(DRPortInfo[] ports);
}
