package com.calvavex.wsd.tns.server.nodemodel.writeflash;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.NMInterface;

/**
 * Interface for a write to flash request: saves a device's running configuration to its
 * non-volatile memory.
 */
public interface NMWriteToFlashInterface extends NMInterface
{
    /**
     * The type name of the interface used to fetch a reference
     * to an object implementing this interface from a node model.
     */
    String NAME = "com.calvavex.wsd.tns.server.nodemodel.writeflash.NMWriteToFlashInterface";

    /**
     * Writes the current configuration completely to flash.
     *
     * This method is asynchronous and the result is delivered to
     * the client as an NMWriteToFlashEvent.
     *
     * @param client The callback object that receives the result.
     * @param cbQueue The CMCommandQueue used for returning the result.
     * @param cbData Data handed back on the event unchanged.
     */
    void writeCurrentConfigurationToFlash(NMWriteToFlashEventInterface client,
        CMCommandQueue cbQueue, Object cbData);
}
