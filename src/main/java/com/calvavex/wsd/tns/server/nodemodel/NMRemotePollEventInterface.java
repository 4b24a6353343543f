package com.calvavex.wsd.tns.server.nodemodel;

/**
 * An interface of a callback object to be informed when 
 * polling is complete
 */
public interface NMRemotePollEventInterface extends NMElementEventInterface {

    /**
     * Receives the outcome of a pollDevices call, carried by an NMPollDevicesEvent.
     */
    public void handlePollDevicesEvent(NMPollDevicesEvent event);
}
