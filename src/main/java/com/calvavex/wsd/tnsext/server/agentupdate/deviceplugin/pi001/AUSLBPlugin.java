/*
 * Declares a device plugin that is also a Runnable, with fields for a control thread, an update
 * process and a target device. As written, start and run take no steps, so starting it does no
 * update work.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi001;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;

public class AUSLBPlugin extends AUDevicePlugin implements Runnable {

	private static final int progressInterval     = 5;
	private static final int deviceMonitorPollingInterval = 30;
	private Thread threadControl;

	private AUpdateProcess theUpgradeProcess;
	private AUNetworkDevice theTargetUpgradeDevice;

	public void start() {
	}

	public void run() {
	}
}
