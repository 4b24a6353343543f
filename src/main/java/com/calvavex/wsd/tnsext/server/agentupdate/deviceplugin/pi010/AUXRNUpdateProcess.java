package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi010;

import com.calvavex.wsd.tnsext.server.agentupdate.AUSupervisorPluginInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcessState;

import java.util.Vector;

public class AUXRNUpdateProcess extends AUpdateProcess {

	/**
	 * Constructor
	 * 
	 * @param agents the agents to be upgraded
	 * @param pollerInterval interval between device polls
	 * @param progressInterval interval between progress polls
	 * @param framework this plugin
	 * @param device the target device
	 * @param serverIp the address of the server holding the files
	 * @param supervisorIfc reference to which status is reported
	 */
	public AUXRNUpdateProcess(Vector agents,
		int pollerInterval,
		int progressInterval,
		AUDevicePlugin framework,
		AUNetworkDevice device,
		String serverIp,
		AUSupervisorPluginInterface supervisorIfc) {
		super(agents, pollerInterval, progressInterval, framework, device, serverIp, supervisorIfc);
		// replace the transfer state with the device specific one
		AUpdateProcessState transferFiles = new AUStateTransferingFilesPI010();
		// This runs after super returns, so it works on the state set that super made.
		m_theUpgradeState.replaceState(transferFiles);
		// print the states added to the log
		m_theUpgradeState.printStatesToLog();
	}

	/**
	 * @see com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess#handleProgressEvent
	 */
	public void handleProgressEvent(AUpdateEvent e) {
		// Only ids 14 and 16 are acted on. Every other progress event is ignored.
		switch (e.getId()) {
		case AUpdateEvent.AU_DEV_MODULE_LOADING:
			m_logUpdateProcess.debug("Module update started" + ", module = " + e.getModuleInfo());
			break;
		case AUpdateEvent.AU_DEV_MODULE_OPERATIONAL:
			m_logUpdateProcess.debug("Module update completed" + ", module = " + e.getModuleInfo());
			advanceProgressIndicatorToNextModule(e.getModuleInfo());
			String lastModule = e.getModuleInfo();
			// The module info must be a decimal unit number. The next unit becomes current, so "2"
			// gives "3". A non-numeric value throws NumberFormatException.
			int nextModule = Integer.parseInt(lastModule);
			nextModule++;
			m_currentUnitBeingUpgraded = Integer.toString(nextModule);
			break;
		default:
			break;
		}
	}
}
