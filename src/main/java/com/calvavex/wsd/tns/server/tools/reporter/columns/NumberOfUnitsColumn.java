/*
 * A node column showing how many units the database holds for the node, as a single VALUE element.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NumberOfUnitsColumn extends NodeColumn
{
	public NumberOfUnitsColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public NumberOfUnitsColumn(NumberOfUnitsColumn col)
	{
		super(col.getAttributes());
	}	
	
	public String getName()
	{
		return getString("IDS_Number_Of_Units");
	}
	
	public Element[] getNodeValue(DRNodeInfo node, Document doc)
	{
		// The value defaults to 1 and keeps it if the lookup throws for any reason; for example, a
		// node whose id is not a DRNodeID fails the cast and shows 1.
		int num = 1;
		try
		{
			num = DRTools.getDb().getUnitsOnNode((DRNodeID)node.getId()).size();
		}
		catch(Exception ex) {}
		
		Element cell = doc.createElement("VALUE");
		DRTools.setText(cell, String.valueOf(num));
		return new Element[] { cell };
	}
	
	public Object clone()
	{
		return new NumberOfUnitsColumn(this);
	}

	public void reset() {}
}
