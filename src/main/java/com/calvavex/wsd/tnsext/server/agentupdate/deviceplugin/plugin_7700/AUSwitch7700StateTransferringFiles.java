package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_7700;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUStateTransferingFiles;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;

/**
 * Transferring-files state that fails on event 39 as well as 25.
 */
public class AUSwitch7700StateTransferringFiles
    extends AUStateTransferingFiles
{

    // -------------------------------------------------------------------------
    // processEvent

    public String processEvent(AUpdateEvent event)
    {
        String nextState = null;
        
        // First process the command to perform all appropriate device-specific
        // processing.
        event.getCommand().execute();
        
        switch (event.getId())
        {
            // Event 14 is the SNMP read success sent by checkReadable. A read failure (15) falls
            // to the default case and stays in this state.
            case AUpdateEvent.AU_DEV_MODULE_LOADING:
                
                // This should be the 7700-specific Loading state...
                nextState = "AUStateLoading";
                
                break;

                // Allow the Transfer Files state to go to the Fail state
                // upon a CLI Driver error.  Even if this is caused by something
                // other than a CLI driver timeout error, we must recover.
            case AUpdateEvent.AU_DEV_TELNET_CONNECTION_ERROR: // FALL-THROUGH
            case AUpdateEvent.AU_DEV_MASTER_TIMEOUT:
                
                nextState = "AUStateFail";
                
                break;
                
                
            default:
                // This is spelled with one "r", as in the base class AUStateTransferingFiles, not
                // as in this class's name.
                nextState = "AUStateTransferingFiles";
        }
        
        return nextState;
    }
}
