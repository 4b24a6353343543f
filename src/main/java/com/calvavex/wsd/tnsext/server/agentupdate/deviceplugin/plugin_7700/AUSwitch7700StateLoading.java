package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.plugin_7700;

import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUStateLoading;
import com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core.AUpdateEvent;

/**
 * Loading state that also fails on event 39, in addition to 25.
 */
public class AUSwitch7700StateLoading
    extends AUStateLoading
{
    // -------------------------------------------------------------------------
    // processEvent

    public String processEvent(AUpdateEvent event)
    {
        String nextState = null;
        
        // First process the command to perform all appropriate module-specific
        // processing.
        event.getCommand().execute();
        
        switch (event.getId())
        {
            case AUpdateEvent.AU_DEV_RESET:
                
                // Event 11 moves the process on to status checking.
                nextState = "AUStateCheckingStatus";
                
                break;

                // Allow the Loading state to go to the Fail state upon a CLI
                // Driver error.  Even if this is caused by something other
                // than a CLI driver timeout error, we must recover.
            case AUpdateEvent.AU_DEV_TELNET_CONNECTION_ERROR: // FALL-THROUGH
            case AUpdateEvent.AU_DEV_MASTER_TIMEOUT:
                
                nextState = "AUStateFail";
                
                break;
                                
            default:
                // Any other id keeps the process in Loading.
                nextState = "AUStateLoading";
        }
        
        return nextState;
    }
}
