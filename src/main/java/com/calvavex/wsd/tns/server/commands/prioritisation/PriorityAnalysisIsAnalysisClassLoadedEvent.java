package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * Answers isAnalysisClassLoaded. It carries the name asked about and whether that analysis class
 * loaded.
 */
public class PriorityAnalysisIsAnalysisClassLoadedEvent extends PrioritisationEvent
{
    /////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // CONSTRUCTION
    /////////////////////////////////////////
    /**
     * Initializes a new event.
     * 
     * @param cmdResult indicates the result of the invocation.
     * @param name the name of the analysis class.
     * @param loaded indicates whether the corresponding class name was loaded.
     */
    public PriorityAnalysisIsAnalysisClassLoadedEvent(PrioritisationCmdResult cmdResult,String name,boolean loaded) {
        super(cmdResult);
        // The name is echoed back so a handler with several queries pending can tell which class
        // the answer is for.
        m_name = name;
        m_loaded = loaded;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public String getName() {
        return m_name;
    }
    
    public boolean isAnalysisClassLoaded() {
        return m_loaded;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected String m_name;
    protected boolean m_loaded;    
}
