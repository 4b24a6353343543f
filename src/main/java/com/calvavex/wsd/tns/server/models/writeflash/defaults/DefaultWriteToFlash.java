package com.calvavex.wsd.tns.server.models.writeflash.defaults;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.NMBaseElement;
import com.calvavex.wsd.tns.server.nodemodel.writeflash.NMWriteToFlashEvent;
import com.calvavex.wsd.tns.server.nodemodel.writeflash.NMWriteToFlashEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.writeflash.NMWriteToFlashInterface;

/**
 *  The default implementation of the NMWriteToFlashInterface.  This class
 * will send all of the write to flash requests to the client immediately without doing
 * anything.
 */
public class DefaultWriteToFlash extends NMBaseElement implements NMWriteToFlashInterface {
    /**
    *  Write the current configuration completely to flash.
    */
    public void writeCurrentConfigurationToFlash(NMWriteToFlashEventInterface client, CMCommandQueue cbQueue, Object cbData)
        {
        // No device command is sent. The completion event is built and executed at once with no
        // error set, so the caller gets its callback straight away.
        NMWriteToFlashEvent wtfEvent = new NMWriteToFlashEvent(client, cbQueue);
        // The caller's cbData goes back on the event unchanged, so the caller can match the
        // callback to its request.
        wtfEvent.setData(cbData);
        wtfEvent.execute();
        }

}
