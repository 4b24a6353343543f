package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi011;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;

/**
 * SI plugin which provides the ability to upgrade an Optivity Campus
 * WebCache agents via SNMP interface.
 */
public class AUWebcache_1k_3k_Plugin extends AUDevicePlugin implements Runnable {

	private Thread threadControl;
	private AUpdateProcess theUpgradeProcess;
	private AUWebcache_1k_3k_NetworkDevice theTargetUpgradeDevice;

	//
	// 1. Generic Props file
	private BaseApi_ResourceHandlerInterface  m_auGenericProperties = null;
	
	/**
	 * Static and public, so the last plugin started overwrites both values for the whole class.
	 * The network device reads them through the getters below.
	 */
	public static String agentVersion;
	public static String fileName;

	// file name of the agent being installed
	protected static String getFileNameValue(){
		return fileName;
	}
	// agent version without the leading "v"
	protected static String getVersion(){
		// Drops everything up to the first 'V', then up to the first 'v', so "V2.5" and "v2.5"
		// both give "2.5". start must have set agentVersion first, or this throws
		// NullPointerException.
		String returnAgentVersion = agentVersion;
		// need to strip off the "v" and just use the version
		int pos = returnAgentVersion.indexOf('V');
		if ( pos != -1 ) {
			returnAgentVersion =  returnAgentVersion.substring(pos+1);
		}
		// need to strip off the "v" and just use the version
		pos = returnAgentVersion.indexOf('v');
		if ( pos != -1 ) {
			returnAgentVersion =  returnAgentVersion.substring(pos+1);
		}

		return returnAgentVersion;
	}
	
	
	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin#start
	 */
	public void start() {

		m_logDevicePlugin.info("Starting com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi011.AUWebcache_1k_3k_Plugin");

		//Create the thread on which to control the upgrade process
		threadControl = new Thread(BaseThreadGroup.getInstance(), this, "Agentupdate control thread");

		AUModule controller = (AUModule) theDevice.getModuleList().elementAt(0);
		// Only the first agent supplies the version and file name. An empty agent list throws
		// here, before the thread starts.
		AUAgentData agent = (AUAgentData) theAgents.elementAt(0);
		agentVersion = agent.getVersion();

		// Create fundamental network and monitor interfaces
		m_auGenericProperties = BaseApi_ResourceHandlerFactory.getResourceHandler("com/calvavex/wsd/tnsext/server/agentupdate/deviceplugin/pi011/AUWebcache_1k_3k_PI011");
		theTargetUpgradeDevice = new AUWebcache_1k_3k_NetworkDevice(theDevice, agent.getVersion());

		//Get the request manager which uses all SNMP for network operations
		fileName = agent.getFileName();
		theUpgradeProcess = new AUWebcache_1k_3k_UpdateProcess(theAgents, s_devicePollingInterval, s_progressPollingInterval, this,
			theTargetUpgradeDevice, supervisorIfc.getServerIp(), supervisorIfc);

		// AUGENERIC_TIMEOUT_SEC must hold a whole number of seconds. A missing or non-numeric
		// value throws NumberFormatException before the control thread starts.
		Integer timeoutSec = new Integer(m_auGenericProperties.getString("AUGENERIC_TIMEOUT_SEC"));
		theUpgradeProcess.setMasterTimeout(timeoutSec);
		m_logDevicePlugin.info("Setting master timeout (s) = " + timeoutSec.intValue());

		//Launch the update process
		threadControl.start();
	}

	public void run() {
		theUpgradeProcess.execute();
	}
}
