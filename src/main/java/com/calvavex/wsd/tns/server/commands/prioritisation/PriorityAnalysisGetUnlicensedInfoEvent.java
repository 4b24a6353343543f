package com.calvavex.wsd.tns.server.commands.prioritisation;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnlicensedInfo;

/**
 * Carries an array of UnlicensedInfo together with the command result.
 */
public class PriorityAnalysisGetUnlicensedInfoEvent extends PrioritisationEvent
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
    public PriorityAnalysisGetUnlicensedInfoEvent(PrioritisationCmdResult cmdResult,UnlicensedInfo[] list) {
        super(cmdResult);
        // The array is kept and returned as the same reference, not copied.
        m_list = list;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public UnlicensedInfo[] getUnlicensedInfo() {
        return m_list;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected UnlicensedInfo[] m_list;    
}
