package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 *
 * The mechanism is similar to a request handler pattern
 */
public interface SNMPClient
{   
    /**
     * Receives the response PDU for a request the client made.
     */
    public void callback(SNMPPDU snmpResponse);   
}
