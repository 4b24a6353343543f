/*
 * Runs a WSD device update on its own thread. start builds the target SNMP device and an
 * AUWSDUpdateProcess from the first agent's version and the supervisor's server IP, then starts a
 * control thread whose run executes that process. start must run before the thread does, because
 * run reads the process field that start sets.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi001;

import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;

/**
 * AutoUpdate plugin for WSD devices.
 */
public class AUWSDPlugin extends AUDevicePlugin implements Runnable {

	private Thread threadControl;

		private AUWSDUpdateProcess theUpgradeProcess;
		private AUWSDNetworkDevice theTargetUpgradeDevice;

	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin#start()
	 */
	public void start() {
		m_logDevicePlugin.info("Starting com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi001.AUWSDPlugin");

		threadControl = new Thread(BaseThreadGroup.getInstance(),this,"AgentUpdate control thread");

		AUModule controller = (AUModule) theDevice.getModuleList().elementAt(0);
		// Only the first agent supplies the version; an empty agent list makes elementAt throw
		// before any thread starts.
		AUAgentData agent = (AUAgentData) theAgents.elementAt(0); 

		theTargetUpgradeDevice = new AUWSDNetworkDevice(theDevice,agent.getVersion());  
		theUpgradeProcess = new AUWSDUpdateProcess(
			theAgents,
			AUDevicePlugin.s_devicePollingInterval,
			AUDevicePlugin.s_progressPollingInterval, 
			this, 
			theTargetUpgradeDevice,
			supervisorIfc.getServerIp(),
			supervisorIfc
		);	
		threadControl.start();
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		theUpgradeProcess.execute();
	}
}
