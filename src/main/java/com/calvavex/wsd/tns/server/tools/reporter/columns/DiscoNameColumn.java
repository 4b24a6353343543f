/*
 * Discovery column whose single VALUE holds the device name, or the localized Unknown string when
 * the name is null.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DiscoNameColumn extends DiscoColumn {
	
	public DiscoNameColumn(Hashtable attributes) {
		super(attributes);
	}

	public DiscoNameColumn(DiscoNameColumn col) {
		super(col.getAttributes());
   	}

	public String getName() {
		return getString("IDS_Device_Name");
	}
	
	public Element[] getDiscoValue(ULDevInfo dev, Document document) {
		Element val = document.createElement("VALUE");
		// Only null is replaced; an empty name is written as empty text.
		String name = dev.getName() == null ? getString("IDS_Unknown") : dev.getName();
		DRTools.setText(val, name);
		return new Element[] { val };
	}

	public void reset() { }

	public Object clone() {
		return new DiscoNameColumn(this);
	}	
}
