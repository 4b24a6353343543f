package com.calvavex.wsd.tns.server.commands.prioritisation;

import java.util.Vector;

/**
 * Answers getApplicationList with the application list read from the persistent store.
 */
public class PriorityAnalysisGetApplicationListEvent extends PrioritisationEvent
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
    public PriorityAnalysisGetApplicationListEvent(PrioritisationCmdResult cmdResult,Vector applicationList) {
        super(cmdResult);
        // The Vector is stored by reference. The handler sees the same list the sender built.
        m_applicationList = applicationList;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public Vector getApplicationList() {
        return m_applicationList;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected Vector m_applicationList;    
}
