package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * Carries a count of path builders. Presence is derived from that count.
 */
public class PriorityAnalysisPathBuildersPresentEvent extends PrioritisationEvent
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
    public PriorityAnalysisPathBuildersPresentEvent(PrioritisationCmdResult cmdResult,int count) {
        super(cmdResult);
        m_count = count;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public boolean arePathBuildersPresent() {
        // Any nonzero count reports present, including a negative one. Only 0 reports none.
        return (0 != m_count);
    }
    
    public int getPathBuilderCount()
    {
        return m_count;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected int m_count;    
}
