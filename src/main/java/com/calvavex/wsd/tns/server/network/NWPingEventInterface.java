package com.calvavex.wsd.tns.server.network;

/**
 * NWPingEventInterface defines a simple callback handler for a ping event.
 * 
 */
public interface NWPingEventInterface {
    /**
     * Handle receipt of a ping response
     * 
     * @param event
     */
    public void handlePingEvent(NWPingEvent event);
}
