/*
 * Callback that receives each device plug-in event the adapter forwards.
 */
package com.calvavex.wsd.tnsext.server.agentupdate.deviceplugin.core;

public interface AUDevPlugInEventListenerInterface
{
	public void actionAUDevPlugInEvent(AUDevPlugInEvent event);
}
