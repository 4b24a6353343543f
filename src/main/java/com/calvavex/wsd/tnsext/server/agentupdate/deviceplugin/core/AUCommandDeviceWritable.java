/*
 * Command that keeps a server IP and file name given at construction. Execute passes both to the
 * device's writable check, then logs the command name.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUCommandDeviceWritable  extends AUCommand 
{
    private String  m_serverIp;
    private String  m_filename;

    //Constructor
    public AUCommandDeviceWritable(AUNetworkDevice device, String serverIp, String filename) 
    {
        super();
        m_device = device;
        m_serverIp = serverIp;
        m_filename = filename;
    }

    //Execute method
    public void execute() {
        m_device.checkWritable(m_serverIp, m_filename);
        m_logCMD.info("AUCommandDeviceWritable");
    }//execute

}
