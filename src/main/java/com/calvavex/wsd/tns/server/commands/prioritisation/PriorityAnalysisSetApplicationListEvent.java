package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * Acknowledges setApplicationList. It carries only the command result, with no payload.
 */
public class PriorityAnalysisSetApplicationListEvent extends PrioritisationEvent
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
    public PriorityAnalysisSetApplicationListEvent(PrioritisationCmdResult cmdResult) {
        super(cmdResult);
    }
}
