/*
 * Command that calls the device's prepare step when executed, then logs the command name at info
 * level.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUCommandPrepareDevice extends AUCommand {

    public AUCommandPrepareDevice(AUNetworkDevice device) {
	super();
	m_device = device;
    }

    public void execute() {
	m_device.prepareDevice( );
	m_logCMD.info( "AUCommandPrepareDevice" );
    }
}
