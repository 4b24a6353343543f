package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * Carries whether marking devices are present, together with the command result.
 */
public class PriorityAnalysisMarkingDevicesPresentEvent extends PrioritisationEvent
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
    public PriorityAnalysisMarkingDevicesPresentEvent(PrioritisationCmdResult cmdResult,boolean present) {
        super(cmdResult);
        m_devicesPresent = present;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public boolean areMarkingDevicesPresent() {
        // Returns the flag exactly as passed to the constructor.
        return m_devicesPresent;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected boolean m_devicesPresent;    
}
