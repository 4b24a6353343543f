package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi000;

import com.calvavex.wsd.tnsext.server.agentupdate.AUSupervisorPluginInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcessState;

import java.util.Vector;

/**
 * Update process for the generic device. Overrides the default file
 * transfer in the Transfer state and the handling of progress events.
 */
public class AUGenericUpdateProcess extends AUpdateProcess {

	/**
	 * Constructor
	 * 
	 * @param agents
	 * @param pollingInterval
	 * @param downloadPollingInterval
	 * @param supervisor
	 * @param theDevice
	 * @param serverIp
	 * @param supervisorIfc
	 */
    public AUGenericUpdateProcess(Vector agents, int pollingInterval, int downloadPollingInterval,
				  					AUDevicePlugin supervisor, AUNetworkDevice theDevice, 
				  					String serverIp, AUSupervisorPluginInterface supervisorIfc) {
		super(agents, pollingInterval, downloadPollingInterval, supervisor, theDevice, serverIp, supervisorIfc);
		
        // replace the standard FTP file transfer state with our own
        AUpdateProcessState st = new AUGenericStateTransferingFiles();
        // This swaps the generic transfer state into the state machine built by the superclass.
        // The log then lists the resulting states.
        m_theUpgradeState.replaceState(st);
        m_theUpgradeState.printStatesToLog();																				
	}
    
    public void handleProgressEvent(AUpdateEvent e) {
        // All progress events are attributed to module 1; only update started
        // and update completed are handled.
        e.setModuleInfo("1");
        
        // Only events 5 and 34 are acted on, and all others are ignored. Because module info was
        // just overwritten, m_currentUnitBeingUpgraded is always set to "1".
        switch (e.getId()) {
	        case AUpdateEvent.AU_VERSION_SUCCEEDED:
                AUpdateProcess.m_logUpdateProcess.debug("Module update completed, module = "+e.getModuleInfo());
	            break;            
	            
            case AUpdateEvent.AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED:
                AUpdateProcess.m_logUpdateProcess.debug("Module update started, module = "+e.getModuleInfo());
                m_currentUnitBeingUpgraded = e.getModuleInfo();
                break;
        }
    }
}
