package com.calvavex.wsd.tns.server.commands.prioritisation;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.UnsupportedAgentInfo;

/**
 * Answers getUnsupportedAgentInfo with details of the unsupported agents from the last
 * configuration.
 */
public class PriorityAnalysisGetUnsupportedAgentInfoEvent extends PrioritisationEvent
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
    public PriorityAnalysisGetUnsupportedAgentInfoEvent(PrioritisationCmdResult cmdResult,UnsupportedAgentInfo[] list) {
        super(cmdResult);
        // The array is kept and returned as the same reference, not copied.
        m_list = list;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public UnsupportedAgentInfo[] getUnsupportedAgentInfo() {
        return m_list;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected UnsupportedAgentInfo[] m_list;    
}
