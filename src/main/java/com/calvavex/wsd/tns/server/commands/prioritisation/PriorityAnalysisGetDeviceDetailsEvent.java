package com.calvavex.wsd.tns.server.commands.prioritisation;

import java.util.Vector;

/**
 * Answers getDeviceDetails with a Vector of device details.
 */
public class PriorityAnalysisGetDeviceDetailsEvent extends PrioritisationEvent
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
    public PriorityAnalysisGetDeviceDetailsEvent(PrioritisationCmdResult cmdResult,Vector details) {
        super(cmdResult);
        // The Vector is stored by reference. Changes made by the sender after construction are
        // visible here.
        m_details = details;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public Vector getDeviceDetails() {
        return m_details;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected Vector m_details;    
}
