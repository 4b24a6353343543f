/*
 * Callback for objects that receive device events.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public interface AUDeviceEventListenerInterface
{
	public void actionAUDeviceEvent(AUDeviceEvent event);
}
