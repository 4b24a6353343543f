package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi006;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;

/**
 * AutoUpdate plugin for Air Connect devices.
 */
public class AUAirConnectPlugin extends AUDevicePlugin {

	public void start() {
	}
}
