/*
 * Exposes an end-station component through the component-wrapper mechanism. Each method forwards
 * to the wrapped m_component, so callers holding the wrapper reach the real object.
 */
package com.calvavex.wsd.tns.util.endstationclient;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

public class ESEndStationWrapper extends CFComponentWrapper
    implements ESEndStationInterface
{
    /**
     * Package-private, so only code in this package can wrap a reference and its component.
     */
    ESEndStationWrapper(CFRef ref, CFComponent component)
    {
        super(ref, component);
    }
    
    public boolean pollNode(ESEndStationEventInterface eventTarget, CMCommandQueue queue,
        DRIpAddress ipAddr, int retries, int timeout, boolean bNetBiosOnly)
    {
        // Casts to the concrete ESEndStation class rather than the interface. The wrapped
        // component must be that class, or this throws ClassCastException.
        return ((ESEndStation)m_component).pollNode(eventTarget, queue, ipAddr, retries, timeout, bNetBiosOnly);
    }
    
    public com.calvavex.wsd.tns.server.framework.compfactory.CFComponent getComponent()
    {
        return (((ESEndStationInterface)m_component)).getComponent();
    }

    public void shutdown()
    {
        ((ESEndStationInterface)m_component).shutdown();
    }
}
