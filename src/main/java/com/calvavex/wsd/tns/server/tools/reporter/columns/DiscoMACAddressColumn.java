/*
 * Discovery column whose single VALUE holds the device's MAC address as text, or the localized
 * Unknown string when the address is null.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DiscoMACAddressColumn extends DiscoColumn {
	
    public DiscoMACAddressColumn(Hashtable attributes) {
    	super(attributes);
    }
    
	public DiscoMACAddressColumn(DiscoMACAddressColumn col) {
		super(col.getAttributes());
	}

	public String getName() {
    	return getString("IDS_MAC_Address");
    }

	public Element[] getDiscoValue(ULDevInfo dev, Document document) {
		Element val = document.createElement("VALUE");
		// The address object's toString supplies the text; no further formatting happens here.
		String mac = dev.getMacAddr() == null ? getString("IDS_Unknown") : dev.getMacAddr().toString();
		DRTools.setText(val, mac);
		return new Element[] { val };
	}

	public Object clone() {
		return new DiscoMACAddressColumn(this);

    }
	
	public void reset() { }
}
