package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * Answers hasNetworkBeenAnalysed with whether the network has been analysed.
 */
public class PriorityAnalysisHasNetworkBeenAnalysedEvent extends PrioritisationEvent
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
    public PriorityAnalysisHasNetworkBeenAnalysedEvent(PrioritisationCmdResult cmdResult,boolean analysed) {
        super(cmdResult);
        m_analysed = analysed;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public boolean hasNetworkBeenAnalysed() {
        // Returns the flag exactly as passed to the constructor.
        return m_analysed;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected boolean m_analysed;    
}
