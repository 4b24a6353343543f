/*
 * Maps each update event during file transfer to the next state's name: a reset or module loading
 * leads to loading, either timeout to failure, and anything else stays here.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.pi009;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUStateTransferingFiles;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;

public class AUNJ200StateTransferingFiles extends AUStateTransferingFiles
{
   

	/**
     * Description not available here, refer to superclass for info.
     * 
     */
    public String processEvent(AUpdateEvent event)
    {
    	String nextState = null;
    	
        // The event's command runs first for every event, whatever state follows.
        event.getCommand().execute();

        switch(event.getId())
        {
            case AUpdateEvent.AU_DEV_RESET:
            	nextState = "AUStateLoading";
                break;
            case AUpdateEvent.AU_DEV_MODULE_LOADING:
            	nextState = "AUStateLoading";
                break;
            case AUpdateEvent.AU_DEV_BEGIN_FILE_TRANSFER_TIMEOUT:
            	nextState = "AUStateFail";
                break;
            case AUpdateEvent.AU_DEV_MASTER_TIMEOUT:
            	nextState = "AUStateFail";
                break;
            // Any other event id keeps the process in the file transfer state.
            default:
            	nextState = "AUStateTransferingFiles";
                break;
        }
    
        return nextState;
    
    }


}
