/*
 * Discovery column naming the device that was seen on several ports, taken from a
 * DeviceSeenOnMultiplePorts record; any other ULDevInfo gets one VALUE element with no text.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DiscoDeviceSeenOnMultiplePortsColumn extends DiscoColumn {

	public DiscoDeviceSeenOnMultiplePortsColumn(Hashtable attributes) {
		super(attributes);
	}
          
	public DiscoDeviceSeenOnMultiplePortsColumn(DiscoDeviceSeenOnMultiplePortsColumn col) {
		super(col.getAttributes());
	}
	
	public String getName() {
		return getString("IDS_DEVICE_SEEN_ON_MULTIPLE_PORTS");
	}

	public Element[] getDiscoValue(ULDevInfo dev, Document document) {
		Element val = document.createElement("VALUE");
		if (dev instanceof DeviceSeenOnMultiplePorts) {
			DeviceSeenOnMultiplePorts problemInfo = (DeviceSeenOnMultiplePorts)dev;
			DRNodeInfo seenDevice = problemInfo.getDeviceSeenOnMultiplePorts();

			String name = seenDevice.getName();
			// An empty or null name falls back to the first MAC address. With no MAC addresses, a
			// null name becomes Unknown below, while an empty name is written as empty text.
			if ((name == null || name.length() == 0) && seenDevice.getNumMacAddrs() > 0)
				name = seenDevice.getMacAddressAt(0).toString();
			
			if (name == null)
				name = getString("IDS_Unknown");
			
			DRTools.setText(val, name);
		}
		return new Element[]{val};
	}

	public void reset() { }

	public Object clone() {
    	return new DiscoDeviceSeenOnMultiplePortsColumn(this);
	}

}
