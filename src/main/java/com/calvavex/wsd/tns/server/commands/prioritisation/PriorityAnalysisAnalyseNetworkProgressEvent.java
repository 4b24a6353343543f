package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * This event is used to indicate that the analyse network operation has made
 * progress.
 * 
 * @see PriorityAnalysisInterface#analyseNetwork(PrioritisationEventHandler)
 * 
 */
public class PriorityAnalysisAnalyseNetworkProgressEvent extends PrioritisationEvent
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
    public PriorityAnalysisAnalyseNetworkProgressEvent(PrioritisationCmdResult cmdResult,int configuredDevices,int totalDevices) {
        super(cmdResult);
        // The arguments arrive with the configured count first and the total second. Swapping them
        // would invert the percentage.
        m_totalDevices = totalDevices;
        m_configuredDevices = configuredDevices;
    }

    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    /**
     * Gets the percentage completion of the current device analysis operation.
     */
    public int getCompletionPercentage() {
        // If there are no devices, total => 100%
        if( m_totalDevices == 0 )
            return 100;
        else
            return (100 * m_configuredDevices) / m_totalDevices;
    }

    /**
     * Indicates whether the current operation is complete.
     */
    public boolean isComplete() {
        // The >= test treats a zero total, or a count above the total, as complete. The percentage
        // uses integer division, so 2 of 3 devices gives 66.
        return (m_configuredDevices >= m_totalDevices);
    }

    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////

    protected int m_totalDevices;
    protected int m_configuredDevices;
}
