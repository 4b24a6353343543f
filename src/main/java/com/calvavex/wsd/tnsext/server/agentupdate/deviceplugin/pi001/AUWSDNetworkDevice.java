/*
 * An SNMP network device built from the device record and the target software version, both passed
 * unchanged to its parent.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi001;

import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkSNMPDevice;

public class AUWSDNetworkDevice extends AUNetworkSNMPDevice {

	public AUWSDNetworkDevice(AUDevice deviceInfo, String newSWVersion) {
		super(deviceInfo,newSWVersion);
	}
}
