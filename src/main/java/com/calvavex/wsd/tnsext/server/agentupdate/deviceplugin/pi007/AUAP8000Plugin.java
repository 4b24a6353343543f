/*
 * Gets the first agent's version and file name into static fields, which AUAP8000NetworkDevice
 * reads through getVersion and getFileNameValue when it checks versions. start() then builds that
 * device and an AUAP8000UpdateProcess state machine and sets the process's master timeout from the
 * plugin resources. Finally it hands the process to a control thread whose run() executes it.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi007;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;

public class AUAP8000Plugin extends AUDevicePlugin implements Runnable {

	private Thread threadControl;
	private AUpdateProcess theUpgradeProcess; // manages process of updating the
												// device
	private AUAP8000NetworkDevice theTargetUpgradeDevice;

	private BaseApi_ResourceHandlerInterface m_auGenericProperties = null;

	/**
	 * Static, so one value is shared by every instance in the JVM, and each call to start
	 * overwrites it.
	 */
	public static String agentVersion;

	public static String fileName;

	protected static String getFileNameValue() {
		return fileName;
	}

	/**
	 * Returns the agent version with everything up to a 'V' or 'v' stripped.
	 */

	protected static String getVersion() {
		// agentVersion must be set by start before this runs. It cuts after the first 'V', then
		// after the first 'v' in what is left, so "xV1.10-1" gives "1.10-1".
		String returnAgentVersion = agentVersion;
		int pos = returnAgentVersion.indexOf('V');
		if (pos != -1) {
			returnAgentVersion = returnAgentVersion.substring(pos + 1);
		}
		pos = returnAgentVersion.indexOf('v');
		if (pos != -1) {
			returnAgentVersion = returnAgentVersion.substring(pos + 1);
		}

		return returnAgentVersion;
	}

	/**
	 * Start action: Create the update process, sets up the update state machine
	 * and property values.
	 */

	public void start() {
		AUDevicePlugin.m_logDevicePlugin
				.info("Starting com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi007.AUAP8000Plugin");

		// The thread is only started at the end of start(), once theUpgradeProcess exists, so
		// run() never sees it unset.
		threadControl = new Thread(BaseThreadGroup.getInstance(), this,
				"Agentupdate control thread");

		AUModule controller = (AUModule) theDevice.getModuleList().elementAt(0);
		AUAgentData agent = (AUAgentData) theAgents.elementAt(0);
		agentVersion = agent.getVersion();

		// Load the plugin resources
		 m_auGenericProperties = BaseApi_ResourceHandlerFactory.getResourceHandler("com/coms/wsd/tnsext/server/agentupdate/deviceplugin/pi007/AUAP8000PI007");

		theTargetUpgradeDevice = new AUAP8000NetworkDevice(theDevice, agent
				.getVersion());

		// This is set after the device is built but before the thread starts; the device reads it
		// only when a readable-check response arrives.
		fileName = agent.getFileName();

		// Create the state machine process
		theUpgradeProcess = new AUAP8000UpdateProcess(theAgents,
				s_devicePollingInterval, s_progressPollingInterval, this,
				theTargetUpgradeDevice, supervisorIfc.getServerIp(),
				supervisorIfc);

		// Update the master timeout with that specified in the plugin resources
		Integer timeoutSec = new Integer(m_auGenericProperties.getString("AUGENERIC_TIMEOUT_SEC"));
		// The resource value must be a decimal integer of seconds, or new Integer throws
		// NumberFormatException.
		theUpgradeProcess.setMasterTimeout(timeoutSec);
			
			
		m_logDevicePlugin.info("Setting master timeout (s) = "
				+ timeoutSec.intValue());
		threadControl.start();
	}

	public void run() {

		theUpgradeProcess.execute();
	}
}
