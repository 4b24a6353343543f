/*
 * Discovery column producing one VALUE element for each port on which a DeviceSeenOnMultiplePorts
 * record says the device was seen; any other ULDevInfo yields no elements.
 */
package com.calvavex.wsd.tns.server.tools.reporter.columns;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.tools.reporter.DRTools;
import com.calvavex.wsd.tns.util.userlog.ULDevInfo;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DiscoMultiplePortsColumn extends DiscoColumn {

	public DiscoMultiplePortsColumn(Hashtable attributes) {
		super(attributes);
	}
          
	public DiscoMultiplePortsColumn(DiscoMultiplePortsColumn col) {
		super(col.getAttributes());
	}
	
	public String getName() {
		return getString("IDS_PORTS_DEVICE_SEEN_ON");
	}

	public Element[] getDiscoValue(ULDevInfo dev, Document document) {
		ArrayList vals = new ArrayList();
		if (dev instanceof DeviceSeenOnMultiplePorts) {
			DeviceSeenOnMultiplePorts problemInfo = (DeviceSeenOnMultiplePorts)dev;
			DRPortInfo[] ports = problemInfo.getPortsDeviceSeenOn();
			// A null port array counts as zero ports, which leaves the cell empty.
			int length = ports != null ? ports.length : 0;
			for (int i = 0; i < length; i++) {
				// Each port is wrapped in a one-element array so getPortDescr describes it alone,
				// giving a separate VALUE element per port.
				String portName = DRTools.getPortDescr(new DRPortInfo[]{ports[i]});
				Element val = document.createElement("VALUE");
				DRTools.setText(val, portName);
				vals.add(val);
			}
		}
	return (Element[]) vals.toArray(new Element[0]);
	}

	public void reset() { }

	public Object clone() {
		return new DiscoMultiplePortsColumn(this);
	}
}
