package com.calvavex.wsd.tns.server.models.trapdestination.defaults;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.nodemodel.NMDefaultElement;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMTrapDestinationInterface;

/**
* Default model for the trap destination group.
*/
public class DefaultTrapDestination extends NMDefaultElement
implements NMTrapDestinationInterface
{

    /**
     * Set request. Executes request with a failure event.
     * @param  targetObj    target event interface
     * @param  targetData   object passed as event when event fires
     * @param  queue        command queue that target object is using
     */
    public void setTrapDestination(NMTrapDestinationEventInterface targetObj, Object targetData,
                                   CMCommandQueue queue)
    {
        // No device support at this level, so every set request is answered at once with result 5.
        // Nothing is sent to the device.
        NMTrapDestinationEvent event = new NMTrapDestinationEvent(queue, targetObj, targetData,
                                                                  5);
        event.execute();
    }


    /**
     * Clear request. Executes request with a failure event.
     * @param  targetObj    target event interface
     * @param  targetData   object passed as event when event fires
     * @param  queue        command queue that target object is using
     */
    public void clearTrapDestination(NMTrapDestinationEventInterface targetObj, Object targetData,
                                     CMCommandQueue queue)
    {
        // Same immediate result 5 as setTrapDestination, so set and clear report alike.
        NMTrapDestinationEvent event = new NMTrapDestinationEvent(queue, targetObj, targetData,
                                                                  5);
        event.execute();
    }
}
