/*
 * Discovery column whose single VALUE holds the device's IP address as text, or the localized
 * Unknown string when the address is null.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DiscoIPAddressColumn extends DiscoColumn {
	
    public DiscoIPAddressColumn(Hashtable attributes) {
    	super(attributes);
    }
    
	public DiscoIPAddressColumn(DiscoIPAddressColumn col) {
		super(col.getAttributes());
	}

	public String getName() {
    	return getString("IDS_IP_Address");
    }
	
	public Element[] getDiscoValue(ULDevInfo dev, Document document) {
		Element val = document.createElement("VALUE");
		// The address object's toString supplies the text; no further formatting happens here.
		String ip = dev.getIpAddr() == null ? getString("IDS_Unknown") : dev.getIpAddr().toString();
		DRTools.setText(val, ip);
		return new Element[] { val };
	}
	
	public Object clone() {
		return new DiscoIPAddressColumn(this);
	}
	
	public void reset() { }
}
