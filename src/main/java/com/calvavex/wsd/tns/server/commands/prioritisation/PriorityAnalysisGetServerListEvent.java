package com.calvavex.wsd.tns.server.commands.prioritisation;

import java.util.Vector;

/**
 * Answers getServerList with the server list read from the persistent store.
 */
public class PriorityAnalysisGetServerListEvent extends PrioritisationEvent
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
    public PriorityAnalysisGetServerListEvent(PrioritisationCmdResult cmdResult,Vector serverList) {
        super(cmdResult);
        // The Vector is stored by reference. The handler sees the same list the sender built.
        m_serverList = serverList;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public Vector getServerList() {
        return m_serverList;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected Vector m_serverList;    
}
