package com.calvavex.wsd.tns.server.nodemodel;

/**
 * The interface to be implemented by subscribers wishing to receive notification
 * of the response to a poll request.
 */
public interface NMPollResponseEventInterface {

    /** 
     * handlePollResponseEvent
     * 
     * Called when poll response received.
     * 
     * @param event event object
     */
    void handlePollResponseEvent(NMPollResponseEvent event);
}
