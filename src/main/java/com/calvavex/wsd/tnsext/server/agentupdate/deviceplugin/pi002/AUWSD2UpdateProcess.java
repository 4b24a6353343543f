/*
 * Update process for WSD2 devices that reuses the parent's state machine but replaces its
 * file-transfer state with a device-specific one. It also tracks progress from module events:
 * loading is only logged, while an operational event advances the indicator and moves the current
 * unit to the next module number.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi002;

import com.calvavex.wsd.tnsext.server.agentupdate.AUSupervisorPluginInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcessState;

import java.util.Vector;

public class AUWSD2UpdateProcess extends AUpdateProcess {

	public AUWSD2UpdateProcess (
		Vector agents,
		int pollerInterval,
		int progressInterval,
		AUDevicePlugin framework,
		AUNetworkDevice device,
		String serverIp,
		AUSupervisorPluginInterface supervisorIfc) 
	{

		super( agents, pollerInterval,progressInterval,framework, device, serverIp, supervisorIfc );

		// ***************************************************
		// REPLACE STATES WITH THE ONES SPECIFIC TO THIS DEVICE
		// ***************************************************

		AUpdateProcessState transferFiles = new AUStateTransferingFilesPI002();
		// This must follow super, which builds the state set. The new state moves to loading on
		// reset or module loading, and to failure on transfer or master timeouts.
		m_theUpgradeState.replaceState(transferFiles);

		m_theUpgradeState.printStatesToLog();
	}

	/**
	 * Handles the progress events of the update.
	 * 
	 * @param e Asynch event to handle.
	 */
	public void handleProgressEvent(AUpdateEvent e) {

		switch ( e.getId() ) {

			case AUpdateEvent.AU_DEV_MODULE_LOADING:
				m_logUpdateProcess.debug("Module update started, module = "+e.getModuleInfo());
				break;
			case AUpdateEvent.AU_DEV_MODULE_OPERATIONAL:				
				m_logUpdateProcess.debug("Module update completed, module = "+e.getModuleInfo());
				                     
				advanceProgressIndicatorToNextModule(e.getModuleInfo());
				 
				String lastModule = e.getModuleInfo();
				 
				// Module info must be a decimal number. For example, "3" sets the current unit to
				// "4", while a non-numeric value throws NumberFormatException after the indicator
				// has already advanced.
				int nextModule = Integer.parseInt(lastModule);
				nextModule++;
				m_currentUnitBeingUpgraded = Integer.toString(nextModule);
				break;
			default:
				break;
		} 
	} 
}
