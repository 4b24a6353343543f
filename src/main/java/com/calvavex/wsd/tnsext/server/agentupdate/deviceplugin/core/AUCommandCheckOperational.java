/*
 * Command whose execute runs the device's operational check and then logs its class name at info
 * level.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUCommandCheckOperational extends AUCommand {

    public AUCommandCheckOperational (AUNetworkDevice device) {
        super();
        m_device = device;
    }

    public void execute() {
	m_device.checkOperational( );
	m_logCMD.info( "AUCommandCheckOperational" );
    }
}
