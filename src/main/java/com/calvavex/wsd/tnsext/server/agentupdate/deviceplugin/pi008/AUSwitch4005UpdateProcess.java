/*
 * Update process for the single-unit switch. It swaps in the switch's own file-transfer state,
 * forces every progress event onto unit "1", and takes its master timeout from the switch
 * properties bundle rather than from the caller.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi008;

import com.calvavex.wsd.tnsext.server.agentupdate.AUSupervisorPluginInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUDevicePlugin;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUNetworkDevice;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcess;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateProcessState;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class AUSwitch4005UpdateProcess extends AUpdateProcess
{	
	public AUSwitch4005UpdateProcess (Vector agents,  int pollerInterval, int progressInterval, AUDevicePlugin framework, AUNetworkDevice device, String serverIp, AUSupervisorPluginInterface supervisorIfc)
	{
		super (agents, pollerInterval, progressInterval, framework, device, serverIp, supervisorIfc);		
		// The switch state moves to loading on a reset or module-loading event, fails on the
		// begin-transfer or master timeout, and otherwise stays in the transfer state.
		AUpdateProcessState transferFiles = new AUSwitch4005StateTransferingFiles();
		m_theUpgradeState.replaceState(transferFiles);
		m_theUpgradeState.printStatesToLog();
	}
	
	// The 4005 has a single unit, so the module is always "1".
	public void handleProgressEvent (AUpdateEvent e)
	{
		e.setModuleInfo ("1");
		switch(e.getId()) {
		
		case AUpdateEvent.AU_VERSION_SUCCEEDED:
			m_logUpdateProcess.debug ("Module update completed, module = "+e.getModuleInfo());
			
			break;
			
		// Remember the unit being upgraded.
		case AUpdateEvent.AU_DEV_AGENT_IMAGE_CHECKSUM_SUCCEEDED:
			m_logUpdateProcess.debug ("Module update started, module = "+e.getModuleInfo());
			// Always "1" here, because the module info was overwritten at the top of this method.
			m_currentUnitBeingUpgraded = e.getModuleInfo();
			break;
		} 
	}
	
	// The timeout is always read from the 4005 properties file.
	public void setMasterTimeout(int timeout)
	{
		ResourceBundle auGenericProperties = null;
		try {
			// If the bundle cannot be found, the failure is only printed and logged, and
			// auGenericProperties stays null.
			auGenericProperties = ResourceBundle.getBundle("com/coms/wsd/tnsext/server/agentupdate/deviceplugin/pi008/AUSwitch4005PI008");
		} catch (MissingResourceException e1) {
			System.out.println("Could not load 4005 properties file");
			m_logUpdateProcess.debug("Could not load 4005 properties file");
		}
		// The property must parse as an integer, or new Integer throws NumberFormatException
		// before the timeout is set.
		Integer timeoutSec = new Integer (auGenericProperties.getString("AUGENERIC_TIMEOUT_SEC"));
		super.setMasterTimeout (timeoutSec);
	}
	
}
