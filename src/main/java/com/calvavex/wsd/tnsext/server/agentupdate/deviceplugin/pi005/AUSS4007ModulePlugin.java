/*
 * Another device plugin whose start method takes no action when called.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi005;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;

public class AUSS4007ModulePlugin extends AUDevicePlugin {
	public void start() {
	}
}
