/*
 * Command that resets its device when executed and logs afterward, so a reset that throws leaves
 * no log line.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUCommandResetDevice extends AUCommand
{
    //Constructor
    public AUCommandResetDevice(AUNetworkDevice device)
    {
        super();
        m_device = device;
    }

    //Execute method
    public void execute()
    {
	m_device.reset();
	m_logCMD.info("AUCommandResetDevice");
    }
}
