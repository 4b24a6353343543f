package com.calvavex.wsd.tns.server.commands.prioritisation;

import java.util.Vector;

/**
 * Answers with the QoS device list held in a Vector.
 */
public class PriorityAnalysisGetQoSDeviceListEvent extends PrioritisationEvent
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
    public PriorityAnalysisGetQoSDeviceListEvent(PrioritisationCmdResult cmdResult,Vector deviceList) {
        super(cmdResult);
        // The Vector is stored by reference. The getter returns the same instance.
        m_deviceList = deviceList;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public Vector getQoSDeviceList() {
        return m_deviceList;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected Vector m_deviceList;    
}
