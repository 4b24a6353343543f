/*
 * SNMP device for the writability check, which writes the server address and the agent file list
 * into two download attributes of the write request and sends them.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi010;

import com.calvavex.wsd.tnsext.server.agentupdate.AUDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDeviceRequestEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkSNMPDevice;

public class AUXRNNetworkDevice extends AUNetworkSNMPDevice {

	public AUXRNNetworkDevice(AUDevice deviceInfo, String newSWVersion) {
		super(deviceInfo, newSWVersion);
	}

	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice#checkWritable
	 */
	public void checkWritable(String serverIPAddress, String filename) {
		// The list comes from the static string that AUXRNPlugin.setAgentFilenames builds, so it
		// holds names only after the plugin has started.
		String fileNameList = AUXRNPlugin.getAgentFilenames();
		reqWrite.addAttribute("probeDownloadTFTPServer", 0,
			"0", serverIPAddress, 0);
		reqWrite.addAttribute("probeDownloadFile", 0,
			"0", fileNameList, 0);
		// The write goes out with a device-writable request event, which identifies the check this
		// request belongs to.
		m_nwf.set(this, reqWrite, new AUDeviceRequestEvent(AUDeviceRequestEvent.AUCOMMAND_DEVICE_WRITABLE));
	}
}
