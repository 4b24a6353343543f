package com.calvavex.wsd.tns.server.commands.prioritisation;

import com.calvavex.wsd.tns.server.core.ServerEvent;

/**
 * Base class for all events that are associated with prioritisation commands.
 *
 */
public class PrioritisationEvent extends ServerEvent
{    
    /////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // CONSTRUCTION
    /////////////////////////////////////////        
    /** 
     * Analysis-specific event base class.
     * 
     * @param cmdResult the result of the command.
     */
    public PrioritisationEvent(PrioritisationCmdResult cmdResult)
    {
        // The result goes to ServerEvent unchanged. Subclasses set their own payload fields after
        // this call.
        super(cmdResult);        
    }
}
