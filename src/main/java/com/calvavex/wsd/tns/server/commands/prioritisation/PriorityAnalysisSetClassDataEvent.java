package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * Acknowledges setClassData. It carries only the command result, with no payload.
 */
public class PriorityAnalysisSetClassDataEvent extends PrioritisationEvent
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
    public PriorityAnalysisSetClassDataEvent(PrioritisationCmdResult cmdResult) {
        super(cmdResult);
    }
}
