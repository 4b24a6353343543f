/*
 * Entry point of the device plugin. start builds the SNMP device for the target version, builds
 * the update process around it, sets the master timeout from the plugin's resource bundle, and
 * then runs the process on a separate thread. All of this must be in place before the thread
 * starts, because run only calls execute.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_huawei;

import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;

import java.util.ResourceBundle;

public class AUHuaweiPlugin extends AUDevicePlugin  implements Runnable
{
	private Thread 					m_threadControl;
	private AUpdateProcess 		m_upgradeProcess;
	private AUNetworkDevice 	m_targetUpgradeDevice;
	
	private	ResourceBundle			m_properties;

	//////////////////////////    constructor
	public AUHuaweiPlugin()
	{
		m_properties = ResourceBundle.getBundle("com/calvavex/wsd/tnsext/server/agentupdate/deviceplugin/plugin_huawei/AUHuaweiPlugin");
	}
				
	//////////////////////////    start
	public void start()
	{
		super.m_logDevicePlugin.info("Starting com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_huawei.AUHuaweiPlugin");

		m_threadControl = new Thread(BaseThreadGroup.getInstance(), this, "Agentupdate control thread");
		// The target version comes from the first agent. elementAt throws
		// ArrayIndexOutOfBoundsException if theAgents is empty.
		AUAgentData agent = (AUAgentData)theAgents.elementAt(0);
		m_targetUpgradeDevice = new AUHuaweiNetworkDevice(theDevice, agent.getVersion());


		m_upgradeProcess = new AUHuaweiUpdateProcess(theAgents, s_devicePollingInterval, s_progressPollingInterval, this, m_targetUpgradeDevice, supervisorIfc.getServerIp(), supervisorIfc);
 
             	// The bundle must contain HUAWEI_TIMEOUT_SEC as an integer string. Otherwise
             	// getString throws MissingResourceException, or the Integer constructor throws
             	// NumberFormatException, before the thread starts.
             	Integer timeoutSec = new Integer(this.m_properties.getString("HUAWEI_TIMEOUT_SEC"));
               	m_upgradeProcess.setMasterTimeout(timeoutSec);
		super.m_logDevicePlugin.info("Setting master timeout (s) = " + timeoutSec.intValue());

		m_threadControl.start();
	}
	
	//////////////////////////    run
	public void run()
	{				
		// Runs on the control thread, so start returns without waiting for the upgrade to finish.
		m_upgradeProcess.execute();
	}
	
}
