package com.calvavex.wsd.tns.server.commands.prioritisation;

import com.calvavex.wsd.tns.server.core.ServerEventHandler;

/**
 * Interface implemented by classes that wish to handle prioritisation events
 * caused in response to prioritisation command requests.
 * 
 */
public interface PrioritisationEventHandler extends ServerEventHandler
{    
    
}
