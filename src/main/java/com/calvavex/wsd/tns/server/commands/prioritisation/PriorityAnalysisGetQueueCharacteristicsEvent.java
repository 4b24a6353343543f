package com.calvavex.wsd.tns.server.commands.prioritisation;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.QueueCharacteristics;

/**
 * Answers getQueueCharacteristics or getBusinessCriticalQueueCharacteristics with a
 * QueueCharacteristics object.
 */
public class PriorityAnalysisGetQueueCharacteristicsEvent extends PrioritisationEvent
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
    public PriorityAnalysisGetQueueCharacteristicsEvent(PrioritisationCmdResult cmdResult,QueueCharacteristics characteristics) {
        super(cmdResult);
        // The object is stored by reference and returned unchanged by the getter.
        m_characteristics = characteristics;
    }
    
    ///////////////////////////////////////////////
    // PUBLIC INSTANCE CLASS INTERFACE
    // OPERATIONS
    ///////////////////////////////////////////////
    public QueueCharacteristics getQueueCharacteristics() {
        return m_characteristics;
    }
    
    ///////////////////////////////////////////////
    // PROTECTED INSTANCE ATTRIBUTES
    ///////////////////////////////////////////////
    protected QueueCharacteristics m_characteristics;    
}
