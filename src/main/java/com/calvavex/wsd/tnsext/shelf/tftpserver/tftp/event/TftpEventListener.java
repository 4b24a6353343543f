package com.calvavex.wsd.tnsext.shelf.tftpserver.tftp.event;

import java.util.EventListener;

/**
 * Receives the events of the TFTP server: requests, transfer progress, completion, errors and
 * the starting and stopping of the server.
 */
public interface TftpEventListener extends EventListener
{
    /**
     * Called for every event of the server.
     *
     * @param te the event
     */
    public void tftpMessage(TftpEvent te);

    /**
     * Returns the number of data blocks between two transfer progress events (ID 6) sent to this
     * listener; 0 or less means no progress events.
     */
    public int tftpTransferEventFrequency();
}
