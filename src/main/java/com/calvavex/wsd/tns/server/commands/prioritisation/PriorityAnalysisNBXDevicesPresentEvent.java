package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * Carries whether NBX devices are present, together with the command result.
 */
public class PriorityAnalysisNBXDevicesPresentEvent extends PrioritisationEvent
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
    public PriorityAnalysisNBXDevicesPresentEvent(PrioritisationCmdResult cmdResult,boolean present) {
        super(cmdResult);
        m_devicesPresent = present;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public boolean areNBXDevicesPresent() {
        // Returns the flag exactly as passed to the constructor.
        return m_devicesPresent;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected boolean m_devicesPresent;    
}
