/*
 * Starts the generic device update. start builds the network device and the update process from
 * the first module and the first agent, reads a timeout from a resource bundle, and then starts a
 * thread in the shared thread group whose run executes the update process. start must finish
 * before that thread runs, because run uses m_upgrade, which start assigns.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi000;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.AUModule;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;

/**
 * Device plugin.
 */
public class AUGenericPlugin extends AUDevicePlugin implements Runnable {

	/**
	 * Runnable reference
	 */
	private Thread m_control;

	/**
	 * Reference to Upgrade Process object
	 */
	private AUpdateProcess m_upgrade;

	/**
	 * Reference to Upgrade device object
	 */
	private AUGenericNetworkDevice m_upgradeDevice;

	/**
	 * Setting Instantiation for agent properties variables
	 */
	private BaseApi_ResourceHandlerInterface m_auGenericProperties = null;

	public AUGenericPlugin() {
	}

	 public void start() {
 		AUDevicePlugin.m_logDevicePlugin.info("Starting com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi000.AUGenericPlugin");
		// The thread is created first but started only at the end, after m_upgrade exists, since
		// run calls m_upgrade.execute.
		m_control = new Thread(BaseThreadGroup.getInstance(), this, "Agentupdate control thread");

        AUModule controller = (AUModule) theDevice.getModuleList().elementAt(0);
	    AUAgentData agent = (AUAgentData) theAgents.elementAt(0);
		m_auGenericProperties = BaseApi_ResourceHandlerFactory.getResourceHandler("com/coms/wsd/tnsext/server/agentupdate/deviceplugin/pi000/AUGenericPI000");
        // The first agent's version is passed to the device as newSWVersion, the value its units
        // are compared against once the update ends.
        m_upgradeDevice = new AUGenericNetworkDevice(theDevice, agent.getVersion());
	    m_upgrade = new AUGenericUpdateProcess(theAgents, AUDevicePlugin.s_devicePollingInterval, AUDevicePlugin.s_progressPollingInterval, 
				 									this, m_upgradeDevice, supervisorIfc.getServerIp(), supervisorIfc);
        // AUGENERIC_TIMEOUT_SEC must be present and numeric; otherwise the Integer constructor
        // throws NumberFormatException, and start stops before the thread is started.
        Integer timeoutSec = new java.lang.Integer(m_auGenericProperties.getString("AUGENERIC_TIMEOUT_SEC")); 
	    m_upgrade.setMasterTimeout(timeoutSec);
	    AUDevicePlugin.m_logDevicePlugin.info("Setting master timeout (s) = "+timeoutSec.intValue());

		m_control.start();
	}

/* (non-Javadoc)
 * @see java.lang.Runnable#run()
 */	
     
    public void run() {
        // Runs the whole update on the control thread; start returns without waiting for it.
        m_upgrade.execute();
        
    }
}
