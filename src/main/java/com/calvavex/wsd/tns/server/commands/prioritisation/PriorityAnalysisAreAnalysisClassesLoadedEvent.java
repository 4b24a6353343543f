package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * Answers areAnalysisClassesLoaded. It carries the command result and whether loading of the
 * analysis classes succeeded.
 */
public class PriorityAnalysisAreAnalysisClassesLoadedEvent extends PrioritisationEvent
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
    public PriorityAnalysisAreAnalysisClassesLoadedEvent(PrioritisationCmdResult cmdResult,boolean loaded) {
        super(cmdResult);
        m_loaded = loaded;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public boolean areAnalysisClassesLoaded() {
        // Returns the flag exactly as passed to the constructor.
        return m_loaded;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected boolean m_loaded;    
}
