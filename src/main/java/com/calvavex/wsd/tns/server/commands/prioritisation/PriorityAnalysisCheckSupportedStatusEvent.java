package com.calvavex.wsd.tns.server.commands.prioritisation;

import java.util.HashMap;

/**
 * Answers checkSupportedStatus with a map of supported status per device. The key and value types
 * are not fixed by this class.
 */
public class PriorityAnalysisCheckSupportedStatusEvent extends PrioritisationEvent
{
    /////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // CONSTRUCTION
    /////////////////////////////////////////
    /**
     * Initializes a new event.
     * 
     * @param cmdResult indicates the result of the invocation.
     * @param supportedStatusMap mapping of supported status for devices.
     */
    public PriorityAnalysisCheckSupportedStatusEvent(PrioritisationCmdResult cmdResult,HashMap supportedStatusMap)
    {
        super(cmdResult);
        // The map is stored by reference, not copied. Any later change by the sender is seen by
        // the handler.
        m_supportedStatusMap = supportedStatusMap;
    }
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public HashMap getSupportedStatusMap()
    {
        return m_supportedStatusMap;
    }
    ///////////////////////////////////////////////
    // PRIVATE INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    private HashMap m_supportedStatusMap;
}
