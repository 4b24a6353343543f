package com.calvavex.wsd.tns.server.models.sizing.networklogin;

import com.calvavex.wsd.tns.server.framework.datarep.DRNetworkLoginInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

/**
 * NMNetworkLoginSizing -- Node Model Sizing for Network Login Feature
 */
public class NMNetworkLoginSizing implements NMNetworkLoginSizingConsts {

	// add the network login related attributes to the main poll request
	public static void addNetworkLoginAttributes(NWRequest req) {
		// setNetworkLoginInfo reads these at each port's ifIndex.
		req.addAttribute(TERMINATE_CAUSE, -1, "0", null, 0);
		req.addAttribute(USER_NAME, -1, "0", null, 0);
	}

	// set the capabilities flag if the login attribute appears in the response
	public static void setCapabilities(DRNodeInfo node, NWRequest req) {
		// Bit 0x80 is set only when a walk from "" finds at least one user-name row; other bits
		// are kept.
		if (req.nextValue(USER_NAME, 0, "", new NWValueInfo()))
			node.setCapabilities(node.getCapabilities() | 0x80);
	}

	// set user name in the port info structure if the session on this port
	// is not terminated yet
	public static void setNetworkLoginInfo(NWRequest req, DRPortInfo port) {

		NWValueInfo valInfo = new NWValueInfo();
		String index = String.valueOf(port.getIfIndex());

		// valInfo is reused, so after the user-name read it holds that value. The name is taken
		// only while the terminate cause is still notTerminatedYet.
		if (req.getValue(TERMINATE_CAUSE, 0, index, valInfo) && (valInfo.getValue() != null) &&
			valInfo.getValue().equals(NOT_TERMINATED_YET) &&
			req.getValue(USER_NAME, 0, index, valInfo)) {

			NWMibVar rawVal = valInfo.getRawValue(); 
			// A value that is not an octet string leaves the port's login info unchanged.
			if (rawVal != null && rawVal instanceof NWOctetString) {
				// Each byte becomes one char with no charset decoding; a byte above 0x7F
				// keeps its unsigned value, so 0xE9 becomes U+00E9.
				StringBuffer user = new StringBuffer(32);
				byte[] val = ((NWOctetString)rawVal).getValue();
				//lets convert them to a string
				for (int i = 0; i < val.length; i++)
					user.append((char)(val[i] & 0xFF));

				DRNetworkLoginInfo info = new DRNetworkLoginInfo(user.toString());
				port.setNetworkLoginInfo(info);			
			}
		}
	}
}
