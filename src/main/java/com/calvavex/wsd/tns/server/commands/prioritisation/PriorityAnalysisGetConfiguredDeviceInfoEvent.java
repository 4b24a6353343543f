package com.calvavex.wsd.tns.server.commands.prioritisation;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.ConfiguredDeviceInfo;

/**
 * Answers getConfiguredDeviceInfo with details of the devices configured during the last
 * configuration.
 */
public class PriorityAnalysisGetConfiguredDeviceInfoEvent extends PrioritisationEvent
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
    public PriorityAnalysisGetConfiguredDeviceInfoEvent(PrioritisationCmdResult cmdResult,ConfiguredDeviceInfo[] list) {
        super(cmdResult);
        // The array is kept and returned as the same reference, so its elements can be changed
        // through the getter.
        m_list = list;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public ConfiguredDeviceInfo[] getConfiguredDeviceInfo() {
        return m_list;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected ConfiguredDeviceInfo[] m_list;    
}
