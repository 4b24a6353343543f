/*
 * Builds and launches a 7700 switch upgrade. start creates the network device, with the first
 * agent's version as the target, then wraps it in the update process and starts a control thread.
 * The thread's run method only calls execute, so the whole upgrade runs on that thread while start
 * returns.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_7700;

import com.calvavex.wsd.tns.shelf.thread.BaseThreadGroup;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkCliDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;

public class AUSwitch7700Plugin
    extends AUDevicePlugin
    implements Runnable
{
    private Thread                  threadControl;
    private AUpdateProcess          theUpgradeProcess;
    private AUNetworkCliDevice      theTargetUpgradeDevice;

    public void start()
    {
        AUDevicePlugin.m_logDevicePlugin.info("Starting com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_7700.AUSwitch7700Plugin");
        
        threadControl = new Thread(BaseThreadGroup.getInstance(), this, "Agentupdate control thread");
        
        // Only the first agent defines the target version, so an empty agent list throws here
        // before any thread is started.
        AUAgentData agent = (AUAgentData) theAgents.elementAt(0);
		String agentVersion = agent.getVersion();
		
        theTargetUpgradeDevice = 
            new AUSwitch7700NetworkDevice(theDevice, agentVersion);

        theUpgradeProcess = 
            new AUSwitch7700UpdateProcess(theAgents,
                                       s_devicePollingInterval,
                                       s_progressPollingInterval,
                                       this,
                                       theTargetUpgradeDevice,
                                       supervisorIfc.getServerIp(),
                                       supervisorIfc);
        
        // The thread is started last so that run sees both the device and the process already
        // assigned.
        threadControl.start();
    }

    /**
     * This holds the control thread for as long as the update process runs.
     */
    public void run()
    {
        theUpgradeProcess.execute();
    }
}
