/*
 * Configures the generic update process for this plugin. It sets the progress weights, swaps in
 * the plugin's loading state and the core resetting state, and creates the event adapter. Device
 * events flow from the device to the adapter and from the adapter, as update events, to this
 * process.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_huawei;

import com.calvavex.wsd.tnsext.server.agentupdate.AUSupervisorPluginInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUStateResetting;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;

import java.util.Vector;

public class AUHuaweiUpdateProcess extends AUpdateProcess
{
    ///////////////////////////////////////////////////// constructor
    public AUHuaweiUpdateProcess(Vector agents, int pollerInterval, int progressInterval, AUDevicePlugin upgradeHandler, AUNetworkDevice device, String serverIp, AUSupervisorPluginInterface sultuporIfc )
    {
        super(agents, pollerInterval, progressInterval, upgradeHandler, device, serverIp, sultuporIfc );

        m_perModuleProgressPercentage = 100;
        m_fileTransferAllocation      = 50;

        //--------------------------------------------------
        // Override the states of the base class
        //--------------------------------------------------
        m_theUpgradeState.replaceState(new AUHuaweiStateLoading());         // replace with local verson
        // Installed because the loading state moves to "AUStateResetting" by name when all modules
        // are operational.
        m_theUpgradeState.replaceState(new AUStateResetting());
        m_theUpgradeState.printStatesToLog();
    }

    //////////////////////////////////////////////////////////////////////////////////////////// upgrade - 
    protected void createEventAdaptor(String serverIP)
    {
        // The adapter listens on the device (755) and sends its update events to this process
        // (754). The three registrations form the path each device event takes to the state
        // machine.
        m_eventAdaptor = new AUHuaweiEventAdapter(m_theTargetUpgradeDevice, serverIP, m_theAgents);
        m_eventAdaptor.addUpdateEventListener(this);
        m_theTargetUpgradeDevice.addListener(m_eventAdaptor);        
    }

    /**
     * Nothing to refresh: the device builds its single module in its constructor and does not poll
     * for modules.
     */
    protected void updateModuleRelatedDetails()
    {
    }
}
