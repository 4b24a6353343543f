/*
 * A device plugin whose start does nothing, so launching it begins no update work and no thread.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi003;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;

public class AUMinicorePlugin extends AUDevicePlugin {

	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin#start()
	 */
	public void start() {
	}
}
