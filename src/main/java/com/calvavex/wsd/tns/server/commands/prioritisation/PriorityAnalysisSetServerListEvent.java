/*
 * Event confirming a server-list update; runSetServerList sends it with result code 0 after the
 * list has been stored in the tool.
 */
package com.calvavex.wsd.tns.server.commands.prioritisation;

public class PriorityAnalysisSetServerListEvent extends PrioritisationEvent {
	public PriorityAnalysisSetServerListEvent(PrioritisationCmdResult result) {
		super(result);
	}
}
