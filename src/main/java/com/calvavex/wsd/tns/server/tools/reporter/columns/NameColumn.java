/*
 * An item column giving a device's display name. Unnamed nodes fall back to their first MAC
 * address, and an NA label is used when no name can be found.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NameColumn extends ItemColumn
{
	
	public NameColumn(Hashtable attributes)
	{
		super(attributes);
	}
	
	public NameColumn(NameColumn col)
	{
		super(col.getAttributes());
	}	
	
	public String getName()
	{
		return getString("IDS_Device_Name");
	}
	
	public Element[] getItemValue(DRItemInfo item, Document doc)
	{
		// Items that are not map items keep this empty string and therefore always show the NA
		// label.
		String s = "";
		if(item instanceof DRMapItemInfo)
		{
			s = ((DRMapItemInfo)item).getDisplayName();
			// Only nodes with a MAC address get the MAC fallback; other map items with an empty
			// name end up as "NA".
			if(s.length() == 0 && item instanceof DRNodeInfo && ((DRNodeInfo)item).getMacAddressAt(0) != null)
					s = ((DRNodeInfo)item).getMacAddressAt(0).toString();
		}
		
		if(s.length() == 0)
			s = getString("IDS_NA");
		
		// There is always exactly one VALUE element, whether the item has a name or not.
		Element cell = doc.createElement("VALUE");
		DRTools.setText(cell, s);
		return new Element[] {cell};
	}
	
	public Object clone()
	{
		return new NameColumn(this);
	}

	public void reset() {}
}
