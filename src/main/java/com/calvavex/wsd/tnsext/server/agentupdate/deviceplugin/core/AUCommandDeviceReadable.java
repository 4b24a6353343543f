/*
 * Command that has its device run its readable check and then logs an info line naming the
 * command.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUCommandDeviceReadable extends AUCommand {

    //Constructor
    public AUCommandDeviceReadable(AUNetworkDevice device) {
        super();
        m_device = device;
    }

    //Execute method
    public void execute() {
        m_device.checkReadable();
        m_logCMD.info("AUCommandAUCommandDeviceReadable");
    }//execute

}
