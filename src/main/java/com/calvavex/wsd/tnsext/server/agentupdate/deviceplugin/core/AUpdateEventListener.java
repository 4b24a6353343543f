package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

import java.util.EventListener;

/**
 * This class is an interface for all Event Listeners for this component
 *
 */
public interface AUpdateEventListener extends EventListener
{
	/**
	 * This method is called when an AUpdateEvent is dispatched
	 *
	 *@param event The AUpdateEvent that has occoured
	 */
	public void handleEvent(AUpdateEvent event);
}
