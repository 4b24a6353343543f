/*
 * A separator column between the two ends of a link row. getCell writes a no-link label when
 * either connection or its map item ID is missing, and a plain " == " marker otherwise.
 * getHTMLValue turns the marker into a horizontal rule and keeps the no-link text.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.server.tools.reporter.LinkWithVLANInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LinkedToColumn extends StdColumn
{
	public LinkedToColumn(Hashtable attributes)
	{
		super(attributes);
	}

	public String getName()
	{
		String connectionType = getAttribute("logicalLink");
		String name;
		
		// The header depends on the logicalLink attribute: exactly "yes" gives the connected-to
		// label, and any other value gives the linked-to label.
		if(connectionType.length() > 0 && connectionType.equals("yes"))
		{
			name = getString("IDS_Connected_To");
		}
		else
		{
			name = getString("IDS_Linked_To");
		}
		
		return name;
	}
	
	public Element getCell(Object obj, Document doc)
	{
		Element cell = doc.createElement("CELL");
		Element[] vals = null;
		
		vals = new Element[1];
		vals[0] = doc.createElement("VALUE");
		
		if(obj instanceof LinkWithVLANInfo)
		{
			DRConnectionInfo connection1 = ((LinkWithVLANInfo)obj).getConnection1();
			DRConnectionInfo connection2 = ((LinkWithVLANInfo)obj).getConnection2();
			if(connection1 == null || connection2 == null || 
					connection1.getMapItemID() == null || connection2.getMapItemID() == null)
				DRTools.setText(vals[0], getString("IDS_NoLink"));
			else
				DRTools.setText(vals[0], " == ");
		}
		else
			DRTools.setText(vals[0], " == ");
		
		cell.appendChild(vals[0]);
		return cell;
	}
	
	public String getHTMLValue(Element cell, boolean addTitleContext)
	{
		// The check compares against the localised no-link string, so the same string table has to
		// be in effect when the cell is built and when it is rendered.
		if(getTextValue(cell).equals(getString("IDS_NoLink")))
			return getTextValue(cell);

		return "<HR>";
	}
	
	public Object clone()
	{
		return new LinkedToColumn(getAttributes());
	}

	public void reset() {}
}
