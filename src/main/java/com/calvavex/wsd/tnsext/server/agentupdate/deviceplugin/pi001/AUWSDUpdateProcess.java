/*
 * Update process for WSD devices that keeps the parent's flow and changes only how module
 * completions are recorded. A module is recorded once, and a completion that comes too soon after
 * the previous recorded one is rejected.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi001;

import com.calvavex.wsd.tnsext.server.agentupdate.AUSupervisorPluginInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;

import java.util.Date;
import java.util.Vector;

public class AUWSDUpdateProcess extends AUpdateProcess {

	private long m_lastModuleCompletion = 0;

	public AUWSDUpdateProcess (
		Vector agents,
		int pollerInterval,
		int progressInterval,
		AUDevicePlugin framework,
		AUNetworkDevice device,
		String serverIp,
		AUSupervisorPluginInterface supervisorIfc) {
			super(  agents, 
					pollerInterval, 
					progressInterval, 
					framework, 
					device, 
					serverIp, 
					supervisorIfc);
	}

	protected boolean addToModulesUpdated(String moduleID)
	{
		boolean moduleAdded = false;
		
		Date currentDateAndTime = new Date();
		
		long currentTime = currentDateAndTime.getTime();

		// A module counts as updated at most once every 5 seconds
		if (( !m_modulesUpdated.contains(moduleID) ) && 
			(m_lastModuleCompletion+5000 <= currentTime) ) 
		{
			// Only accepted completions move the mark, so rejected calls do not extend the window.
			// Example: with the mark at 10000 ms, a new module at 14000 is rejected and the same
			// module at 15000 is added.
			m_lastModuleCompletion = currentTime;
			m_modulesUpdated.add(moduleID);
			moduleAdded = true;
		}
		return moduleAdded;
	}

}
