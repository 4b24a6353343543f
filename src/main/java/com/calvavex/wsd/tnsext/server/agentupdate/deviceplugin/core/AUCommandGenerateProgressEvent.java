/*
 * Command that wraps an update process and asks it to generate a progress event. Its device field
 * is never set, so getDevice returns null.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public class AUCommandGenerateProgressEvent extends AUCommand {

    private AUpdateProcess m_process;
	
    //Constructor
    public AUCommandGenerateProgressEvent(AUpdateProcess process) {
        m_process = process;
    }

    //Execute method
    public void execute() {
        m_process.generateProgressEvent();
    }
}
