package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi009;

import com.calvavex.wsd.tnsext.server.agentupdate.AUSupervisorPluginInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcessState;

import java.util.Vector;

/**
 * Update process that uses AUNJ200StateTransferingFiles in place of the default transfer-files
 * state.
 */
public class AUNJ200UpdateProcess extends AUpdateProcess 
{
     /** 
      * AUNJ200UpdateProcess
         *  Basic constructor. 
         * 
         * @param agents           - agents to be installed
         * @param pollerInterval   - "tracker interval" (time between device device polls)
         * @param progressInterval - time between progress polls
         * @param framework        - device plugin
         * @param theDevice        - device to be updated
         * @param serverIp         - server ip address
         * @param supervisorIfc    - supervisor plugin
         */
    public AUNJ200UpdateProcess(Vector agents, int pollerInterval, int progressInterval, 
                                 AUDevicePlugin framework,   AUNetworkDevice theDevice, 
                                 String serverIp,  AUSupervisorPluginInterface supervisorIfc )
    {
        super(agents, pollerInterval, progressInterval, framework,  
               theDevice,  serverIp, supervisorIfc); 
   
         // now change the state machine for transfering files to the override class
         AUpdateProcessState transferFiles = new AUNJ200StateTransferingFiles();        
         // Must come after super(), which builds m_theUpgradeState. The log printed next then
         // shows the replaced state.
         m_theUpgradeState.replaceState(transferFiles);

        m_theUpgradeState.printStatesToLog();
    }


    /**
     * handleProgressEvent     - 
     * 
     *  Description of this method is not available here, see super class
     *  
     */ 
    public void handleProgressEvent (AUpdateEvent e)
    {
        // Set before the switch, so m_currentUnitBeingUpgraded is always "1".
        e.setModuleInfo("1");  // module 1 is used for all progress events

        switch (e.getId())
        {  
            case AUpdateEvent.AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED:
                m_logUpdateProcess.debug("Module update started, module = " + e.getModuleInfo());           
                m_currentUnitBeingUpgraded = e.getModuleInfo(); 
                break;

            // Completion is only logged. It does not change m_currentUnitBeingUpgraded.
            case AUpdateEvent.AU_VERSION_SUCCEEDED:  
                m_logUpdateProcess.debug("Module update completed, module = " + e.getModuleInfo());           
                break;

            default:              
                break;
        }
    }
}
