package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * Answers areConfigClassesLoaded. It carries the command result and whether loading of the
 * configuration classes succeeded.
 */
public class PriorityAnalysisAreConfigClassesLoadedEvent extends PrioritisationEvent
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
    public PriorityAnalysisAreConfigClassesLoadedEvent(PrioritisationCmdResult cmdResult,boolean loaded) {
        super(cmdResult);
        m_loaded = loaded;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public boolean areConfigClassesLoaded() {
        // Returns the flag exactly as passed to the constructor.
        return m_loaded;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected boolean m_loaded;    
}
