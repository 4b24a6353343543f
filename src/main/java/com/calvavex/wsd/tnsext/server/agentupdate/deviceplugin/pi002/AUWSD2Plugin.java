/*
 * Starts a WSD2 device update on a separate thread. start creates the target SNMP device and an
 * AUWSD2UpdateProcess, which swaps in this device's file-transfer state. It then launches the
 * control thread, whose run drives that process through execute. The process field is set before
 * the thread starts, so run sees a built process; calling run without start first would find the
 * field still null.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi002;

import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;

/**
 * AutoUpdate plugin for WSD devices.
 *
 */
public class AUWSD2Plugin extends AUDevicePlugin implements Runnable {

	private Thread threadControl;

	private AUpdateProcess theUpgradeProcess;
	private AUWSD2NetworkDevice theTargetUpgradeDevice;

	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin#start()
	 */
	public void start() {
		m_logDevicePlugin.info("Starting com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi002.AUWSD2Plugin");

		threadControl = new Thread(BaseThreadGroup.getInstance(),this,"Agentupdate control thread");

		AUModule controller = (AUModule) theDevice.getModuleList().elementAt(0);
		// The version comes from the first agent only; an empty agent list throws here before the
		// thread is started.
		AUAgentData agent = (AUAgentData) theAgents.elementAt(0); 

		String agentVersion = agent.getVersion();

		theTargetUpgradeDevice = new AUWSD2NetworkDevice(theDevice,agentVersion);  
		theUpgradeProcess = new AUWSD2UpdateProcess(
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
