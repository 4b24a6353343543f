package com.calvavex.wsd.tns.server.commands.monitoring;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;

/**
 * This is basically sideline functionality to actually monitoring Device Objects.
 * This allows the Server console to be updated as new monitoring events start off.
 */
public interface EventDataAppenderInterface
extends ServerCmdInterface
{
	/**
	 * Fully qualified name of the implementing class. It must be updated if
	 * EventDataAppenderSrvCommand is renamed or moved.
	 */
	static final String IMPL_NAME = "com.calvavex.wsd.tns.server.commands.monitoring.EventDataAppenderSrvCommand";
	/**
	 * Adds a ServerEventHandler to the list of listeners that will be
	 * notified of EventDataAppenderEvents.
	 *
	 * @param listener ServerEventHandler who wants to be notified
	 */
	void addEventHandler(ServerEventHandler listener);

	/**
	 * Removes a ServerEventHandler from the list of listeners that will be
	 * notified of EventDataAppenderEvents.
	 *
	 * @param listener ServerEventHandler who no longer wants to be notified
	 */
	void removeEventHandler(ServerEventHandler listener);
}
