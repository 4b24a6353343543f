/*
 * Callback through which NMWebcacheEvent.execute() delivers a web-cache event to its client.
 */
package com.calvavex.wsd.tns.server.nodemodel;

public interface NMWebcacheEventInterface
{
    void handleWebcacheEvent(NMWebcacheEvent event);

}
