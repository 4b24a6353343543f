/*
 * Callback that receives a write-to-flash event when it runs.
 */
package com.calvavex.wsd.tns.server.nodemodel.writeflash;

public interface NMWriteToFlashEventInterface
{
    public void handleWriteToFlashEvent(NMWriteToFlashEvent event);
}
