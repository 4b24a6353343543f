/*
 * Component contract for polling end stations. pollNode takes a handler, queue, address, retry
 * count, timeout and NetBIOS-only flag and returns a boolean. NAME is the component's lookup name.
 */
package com.calvavex.wsd.tns.util.endstationclient;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

public interface ESEndStationInterface extends CFComponent
{
    String NAME = "com.calvavex.wsd.tns.util.endstationclient.ESEndStation";
    
    boolean pollNode(ESEndStationEventInterface eventTarget, CMCommandQueue queue,
        DRIpAddress ipAddr, int retries, int timeout, boolean bNetBiosOnly);
    
    CFComponent getComponent();
    
    void zeroRef();
}
