/*
 * Command that pings its device when executed and then logs its name. Any ping result is handled
 * by the device.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUCommandCommunicateDevice extends AUCommand {

    //Constructor
    public AUCommandCommunicateDevice(AUNetworkDevice device){
        super();
        m_device = device;
    }

    //Execute method
    public void execute(){
        m_device.pingDevice();
        m_logCMD.info("AUCommandCommunicateDevice");
    }//execute

}
