/*
 * Discovery column whose single VALUE holds the device type string, or the localized Unknown
 * string when the type is null.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DiscoTypeColumn extends DiscoColumn {
	
    public DiscoTypeColumn(Hashtable attributes) {
		super(attributes);
	}
          
	public DiscoTypeColumn(DiscoTypeColumn col) {
		super(col.getAttributes());
	}
	
	public String getName() {
		return getString("IDS_Type");
	}

	public Element[] getDiscoValue(ULDevInfo dev, Document document) {
		Element val = document.createElement("VALUE");
		// Only null is replaced; an empty type is written as empty text.
		String name = dev.getType() == null ? getString("IDS_Unknown") : dev.getType();
		DRTools.setText(val, name);
		return new Element[] { val };
	}
    
	public void reset() { }

	public Object clone() {
		return new DiscoTypeColumn(this);
	}
}
