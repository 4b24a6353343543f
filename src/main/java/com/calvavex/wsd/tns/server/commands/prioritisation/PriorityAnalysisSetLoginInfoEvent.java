/*
 * Event for a login-info request, carrying only the command result handed to the parent event.
 */
package com.calvavex.wsd.tns.server.commands.prioritisation;

public class PriorityAnalysisSetLoginInfoEvent extends PrioritisationEvent {
	public PriorityAnalysisSetLoginInfoEvent(PrioritisationCmdResult result) {
		super(result);
	}
}
