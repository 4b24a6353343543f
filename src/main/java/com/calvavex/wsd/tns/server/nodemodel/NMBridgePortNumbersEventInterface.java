package com.calvavex.wsd.tns.server.nodemodel;

/**
 * Interface for an NMBridgePortNumbersEvent. Calls to
 * NMBridgePortNumbersInterface should pass in an object implementing this
 * interface that can be called on to respond to the request.
 */

public interface NMBridgePortNumbersEventInterface extends NMElementEventInterface
{
    /**
     * To be implemented by any class that wants to become an NMBridgePortNumbersEventInterface.
     *
     * @param event The event containing the results of the original request
     * for collecting bridge port numbers.
     */
    void handleBridgePortNumbersEvent(NMBridgePortNumbersEvent event);
};
