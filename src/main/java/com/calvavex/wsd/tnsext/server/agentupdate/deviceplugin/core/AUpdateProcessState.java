/*
 * Defines what each update state provides: the next state's name for an event, the plugin event
 * reported for it, and its own name.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import org.apache.log4j.Category;

public abstract class AUpdateProcessState
{
	// Class used for logging
	protected static Category logState = Category.getInstance(AUpdateProcessState.class.getName());

	public abstract String             processEvent(AUpdateEvent updateEvent);
	/**
	 * Called on the state reached after an event; the process then fills in the returned event's
	 * progress, message and details before sending it.
	 */
	public abstract AUDevPlugInEvent createProgressEvent(AUpdateEvent updateEvent);
	public abstract String             name();
}
