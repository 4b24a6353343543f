/*
 * Command that runs the device's status check, then writes its own name to the command log.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUCommandCheckStatus extends AUCommand {

    public AUCommandCheckStatus (AUNetworkDevice device) {
        super();
        m_device = device;
    }

    public void execute() {
	m_device.checkStatus();
	m_logCMD.info( "AUCommandCheckStatus" );
    }
}
