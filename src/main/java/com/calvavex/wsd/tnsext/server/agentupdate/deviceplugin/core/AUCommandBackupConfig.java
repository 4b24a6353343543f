/*
 * Command that asks its device to create a configuration backup when executed, then logs the
 * command name.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUCommandBackupConfig extends AUCommand
{
    //Constructor
    public AUCommandBackupConfig(AUNetworkDevice device)
    {
        super();
        m_device = device;
    }

    //Execute method
    public void execute()
    {
	m_device.createBackup();
	m_logCMD.info("AUCommandBackupConfig");
    }
}
