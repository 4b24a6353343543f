package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * Answers getSummaryStrings with one summary string for each device in the map.
 */
public class PriorityAnalysisGetSummaryStringsEvent extends PrioritisationEvent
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
    public PriorityAnalysisGetSummaryStringsEvent(PrioritisationCmdResult cmdResult,String[] serverList) {
        super(cmdResult);
        // m_serverList holds the summary strings passed in. getSummaryStrings returns that same
        // array.
        m_serverList = serverList;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public String[] getSummaryStrings() {
        return m_serverList;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected String[] m_serverList;    
}
