package com.calvavex.wsd.tns.server.commands.prioritisation;

import java.util.List;

/**
 * Answers getDeviceTypesInMap with a list of device types for the devices in the map.
 */
public class PriorityAnalysisGetDeviceTypesInMapEvent extends PrioritisationEvent
{
    /////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // CONSTRUCTION
    /////////////////////////////////////////
    /**
     * Initializes a new event.
     * 
     * @param cmdResult indicates the result of the invocation.
     * @param deviceTypeList list of device types in the map.
     */
    public PriorityAnalysisGetDeviceTypesInMapEvent(PrioritisationCmdResult cmdResult,List deviceTypeList)
    {
        super(cmdResult);
        // The List is stored by reference and returned as is. Its element type is not fixed here.
        m_deviceTypeList = deviceTypeList;
    }
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public List getDeviceTypeList()
    {
        return m_deviceTypeList;
    }
    ///////////////////////////////////////////////
    // PRIVATE INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    private List m_deviceTypeList;
}
