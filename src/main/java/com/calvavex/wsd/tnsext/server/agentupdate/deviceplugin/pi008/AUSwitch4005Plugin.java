/*
 * Plugin entry point that sets up one upgrade run for the switch and executes it on its own
 * thread. start reads the first agent's version and file name into static fields, then builds the
 * network device and the update process around them. It then applies the configured master timeout
 * and starts the thread, whose run executes the process. The static getters hand those fields to
 * the device class, so they hold the values from the latest start.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi008;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;

public class AUSwitch4005Plugin extends AUDevicePlugin implements Runnable
{
	private Thread 								threadControl;
	private AUpdateProcess						theUpgradeProcess;
	private AUSwitch4005NetworkDevice 	theTargetUpgradeDevice;
	
	private BaseApi_ResourceHandlerInterface m_auGenericProperties = null;
	/**
	 * Static, so the values from the most recent start are shared by every instance.
	 */
	public static String agentVersion;
	public static String fileName;
	
	protected static String getFileNameValue()
	{
		return fileName;
	}
	
	protected static String getVersion()
	{
		String returnAgentVersion = agentVersion;
		// Cuts everything up to the first uppercase V, then up to the first lowercase v, so "V1.2"
		// and "v1.2" both give "1.2".
		int pos = returnAgentVersion.indexOf ('V');
		if ( pos != -1) //found a 'V'
		{
			returnAgentVersion = returnAgentVersion.substring(pos +1);
		}
		pos = returnAgentVersion.indexOf ('v');
		if ( pos != -1) //found a 'v'
		{
			returnAgentVersion = returnAgentVersion.substring(pos +1);
		}
		
		return returnAgentVersion;
	}
	
	public void start()
	{
		m_logDevicePlugin.info("Starting com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi008.AUSwitch4005Plugin");
		threadControl = new Thread (BaseThreadGroup.getInstance(), this, "Agentupdate control thread");
		AUModule controller = (AUModule)theDevice.getModuleList().elementAt(0);
		AUAgentData agent = (AUAgentData)theAgents.elementAt(0);
		
		// Both static fields are stored before the thread starts, because the device reads them
		// back through getVersion and getFileNameValue while handling its readability check.
		agentVersion = agent.getVersion();
		m_auGenericProperties = BaseApi_ResourceHandlerFactory.getResourceHandler("com/coms/wsd/tnsext/server/agentupdate/deviceplugin/pi008/AUSwitch4005PI008");
		
		theTargetUpgradeDevice = new AUSwitch4005NetworkDevice(theDevice,agent.getVersion());
		fileName = agent.getFileName();
		theUpgradeProcess = new AUSwitch4005UpdateProcess (theAgents, s_devicePollingInterval, 
														s_progressPollingInterval, 
														this, theTargetUpgradeDevice,
														supervisorIfc.getServerIp(), supervisorIfc);
		// The property must parse as an integer; otherwise new Integer throws
		// NumberFormatException and the thread is never started.
		Integer timeoutSec = new Integer (m_auGenericProperties.getString("AUGENERIC_TIMEOUT_SEC"));
		theUpgradeProcess.setMasterTimeout (timeoutSec);	
		m_logDevicePlugin.info("Setting master timeout (s) = "+timeoutSec.intValue());
		threadControl.start();
	}
	
	public void run()
	{
		theUpgradeProcess.execute();
	}
}
