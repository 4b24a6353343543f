/*
 * Command that restores the device's backed-up configuration, pairing with the backup command, and
 * then logs its name.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUCommandRestoreConfig extends AUCommand
{
    //Constructor
    public AUCommandRestoreConfig(AUNetworkDevice device)
    {
        super();
        m_device = device;
    }

    //Execute method
    public void execute()
    {
	m_device.restoreBackup();
	m_logCMD.info("AUCommandRestoreConfig");
    }
}
