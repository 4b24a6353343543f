/*
 * Event sent to confirm a device-selection request; it carries only the command result, which it
 * passes to the parent event.
 */
package com.calvavex.wsd.tns.server.commands.prioritisation;

public class PriorityAnalysisSetDeviceSelectionEvent extends PrioritisationEvent {
	public PriorityAnalysisSetDeviceSelectionEvent(PrioritisationCmdResult cmdResult) {
		super(cmdResult);
	
	}

}
