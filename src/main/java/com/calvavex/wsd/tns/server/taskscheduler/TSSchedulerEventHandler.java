/*
 * Receives scheduler state events when a TSSchedulerEvent runs.
 */
package com.calvavex.wsd.tns.server.taskscheduler;

public interface TSSchedulerEventHandler {
	public void handleSchedulerEvent(TSSchedulerEvent evt);
}
