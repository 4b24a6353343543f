package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * Answers getClassData. The name is echoed back so the handler can match a reply to its request.
 */
public class PriorityAnalysisGetClassDataEvent extends PrioritisationEvent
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
    public PriorityAnalysisGetClassDataEvent(PrioritisationCmdResult cmdResult,String name,Object data) {
        super(cmdResult);
        m_name = name;
        // The data is an untyped Object, so the handler must cast it to the type stored for that
        // name.
        m_data = data;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public String getName() {
        return m_name;
    }

    public Object getData() {
        return m_data;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected String m_name;
    protected Object m_data;
}
