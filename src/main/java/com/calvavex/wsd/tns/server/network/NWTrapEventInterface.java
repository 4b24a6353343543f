/*
 * Callback that receives each trap event when its command runs.
 */
package com.calvavex.wsd.tns.server.network;

public interface NWTrapEventInterface
{
	public void handleTrapEvent(NWTrapEvent event);
}
