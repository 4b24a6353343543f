package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.network.NWNetworkAccessInterface;

/**
 * Static access to the primary access interface for talking to the TONS network.
 * Returns the NWNetworkAccessInterface after loading it as a component in the
 * server framework.
 *
 */
public class NetworkAccess {
    /**
     * The cached network access component.
     */
    private static NWNetworkAccessInterface s_NWA = null;

    /**
     * Return the default access interface to the TONS network. If this
     * is the first time being called, the access component is asked
     * from the server's component factory.
     *
     * @return  the TONS network access object
     */
    public static NWNetworkAccessInterface getInst() {
        // The component is fetched once and cached. If the factory returns null, the lookup is
        // tried again on the next call.
        if (s_NWA == null) {
            CFComponentFactory cf = CFComponentFactory.getComponentFactory();
            s_NWA = (NWNetworkAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.network.NWNetworkAccess",false);
        }
        return s_NWA;
    }
}
