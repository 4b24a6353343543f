package com.calvavex.wsd.tns.server.commands.prioritisation;

import java.util.Vector;

/**
 * Carries a Vector of resource warnings together with the command result.
 */
public class PriorityAnalysisGetResourceWarningsEvent extends PrioritisationEvent
{
    /////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // CONSTRUCTION
    /////////////////////////////////////////
    /**
     * Initializes a new event.
     * 
     * @param cmdResult indicates the result of the invocation.
     */
    public PriorityAnalysisGetResourceWarningsEvent(PrioritisationCmdResult cmdResult,Vector resourceWarnings) {
        super(cmdResult);
        // The Vector is stored by reference. The getter returns the same instance.
        m_resourceWarnings = resourceWarnings;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public Vector getResourceWarnings() {
        return m_resourceWarnings;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected Vector m_resourceWarnings;    
}
