/*
 * Callback through which an NWSnmpEvent hands itself to its target.
 */
package com.calvavex.wsd.tns.server.network;

public interface NWSnmpEventInterface
{
    void handleSnmpEvent(NWSnmpEvent event);
}
