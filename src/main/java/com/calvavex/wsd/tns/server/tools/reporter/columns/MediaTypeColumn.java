/*
 * A column showing a link's media type. The type is derived from the ports of the first connection
 * that has any ports. Rows that are not links, and links with no ports on either end, get an
 * unknown label.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MediaTypeColumn extends StdColumn
{
	public MediaTypeColumn(Hashtable attributes)
	{
		super(attributes);
	}
	
	public MediaTypeColumn(MediaTypeColumn col)
	{
		super(col.getAttributes());
	}	

	public int getType()	
	{
		return 102;
	}
	
	public String getName()
	{
		return getString("IDS_MediaType");
	}
	
	public Element getCell(Object item, Document doc)
	{
		String cellString = getString("IDS_Unknown");
		
		if(item instanceof DRLinkInfo)
		{
			DeviceAndPorts ports1 = DRTools.connectionToDAP(((DRLinkInfo)item).getConnection1());
			DeviceAndPorts ports2 = DRTools.connectionToDAP(((DRLinkInfo)item).getConnection2());
			
			// The first end wins: its ports alone decide the value, and the second end is used
			// only when the first has no ports, so ends that differ never produce a mixed label.
			if (ports1.m_ports != null && ports1.m_ports.length > 0)
			{
				cellString = DataStringizer.getMediaTypeForPortAggregation(ports1.m_ports);
			}
			else if (ports2.m_ports != null && ports2.m_ports.length > 0)
			{
				cellString = DataStringizer.getMediaTypeForPortAggregation(ports2.m_ports);
			}
		}
		
		return getCellFromString(cellString, doc);
	}
	
	public Object clone()
	{
		return new MediaTypeColumn(this);
	}

	public void reset() {}
}
