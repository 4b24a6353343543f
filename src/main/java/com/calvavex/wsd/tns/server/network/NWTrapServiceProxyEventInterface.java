/*
 * Implemented by whatever receives parsed traps from NWTrapServiceProxyEvent.
 */
package com.calvavex.wsd.tns.server.network;

public interface NWTrapServiceProxyEventInterface
{
    public void handleTrapServiceProxyEvent(NWTrapServiceProxyEvent event);
}
