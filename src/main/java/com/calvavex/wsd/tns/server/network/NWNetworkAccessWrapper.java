/*
 * Exposes the network access operations of NWNetworkAccessInterface by forwarding each call
 * unchanged to the wrapped component, cast to NWNetworkAccess. NWNetworkAccess.getComponent builds
 * one of these from its own CFRef and itself, so callers hold a wrapper while all state (sessions,
 * MIB list, DNS list, local info) stays in the single wrapped object. Return values and callback
 * events come straight from that object, and the wrapper adds no checks of its own.
 */
package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponent;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentWrapper;
import com.calvavex.wsd.tns.server.framework.compfactory.CFRef;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

import java.util.Vector;

/**
 * Wrapper for the network access component. It forwards every call to the
 * wrapped NWNetworkAccess and supplies its own getComponent() method.
 */
public class NWNetworkAccessWrapper
                   extends CFComponentWrapper
                   implements NWNetworkAccessInterface
{
    /** Default constructor */
    NWNetworkAccessWrapper(CFRef ref, CFComponent component)
    {
        // The constructor is package-private, so only code in this package, such as
        // NWNetworkAccess.getComponent, can build a wrapper; m_component used below is the
        // component passed here.
        super(ref,component);
    }


    public boolean testTcpConnection(NWGenQueryEventInterface eventTarget, CMCommandQueue queue, DRIpAddress addr, int port,
                                     int timeout, int retries, Object userData)
    {
        // The argument order is timeout then retries here, while getHostName takes retries then
        // timeout; both pass straight through, so swapping them at a call site goes unnoticed by
        // the compiler.
        return ((NWNetworkAccess)m_component).testTcpConnection(eventTarget, queue, addr, port, timeout, retries, userData);
    }

    public boolean getIpToMac(NWGenQueryEventInterface eventTarget, CMCommandQueue queue, DRIpAddress addr, int timeout,
                              Object userData)
    {
        return ((NWNetworkAccess)m_component).getIpToMac(eventTarget, queue, addr, timeout, userData);
    }

    public boolean getHostName(NWGenQueryEventInterface eventTarget, CMCommandQueue queue, DRIpAddress hostIP,
                               DRIpAddress dnsServer, int retries, int timeout, Object userData)
    {
        return ((NWNetworkAccess)m_component).getHostName(eventTarget, queue, hostIP, dnsServer, retries, timeout, userData);
    }

    public Object createSession()
    {
        return ((NWNetworkAccess)m_component).createSession();
    }

    public void set(Object sessionID, NWSnmpEventInterface eventTarget, CMCommandQueue queue,
                    NWRequest req, Object data)
    {
        ((NWNetworkAccess)m_component).set(sessionID, eventTarget, queue, req, data);
    }

    public void get(Object sessionID, NWSnmpEventInterface eventTarget, CMCommandQueue queue,
                    NWRequest req, Object data)
    {
        ((NWNetworkAccess)m_component).get(sessionID, eventTarget, queue, req, data);
    }

    public void sendTrap(Object sessionID, NWSnmpEventInterface eventTarget, CMCommandQueue queue,
                         NWRequest req, NWTrapEvent trap, Object data)
    {
        ((NWNetworkAccess)m_component).sendTrap(sessionID, eventTarget, queue, req, trap, data);
    }

    public CFComponent getComponent()
    {
        // When the component is NWNetworkAccess, this yields a new wrapper over the same component
        // and ref, not this wrapper.
        return m_component.getComponent();
    }

    public void shutdown()
    {
        // Shutdown stops the UDP helper, ping client and any trap session of the shared component,
        // so it affects every wrapper built over it.
        m_component.shutdown();
    }

    public NWLocalInfo getLocalInfo()
    {
        return ((NWNetworkAccess)m_component).getLocalInfo();
    }

    public Vector getDefaultDnsServers()
    {
        // Returns the component's own Vector, which is null until the local info query has been
        // handled and is replaced, not cleared, each time that handling runs.
        return ((NWNetworkAccess)m_component).getDefaultDnsServers();
    }

    public NWMibTree getMibTree(String mibName)
    {
        // A null name gives the default MIB, which stays null if loading "default" failed during
        // initialisation.
        return ((NWNetworkAccess)m_component).getMibTree(mibName);
    }

    public NWMibList getMibList()
    {
        return ((NWNetworkAccess)m_component).getMibList();
    }

    public boolean pingNode(NWPingEventInterface eventTarget, CMCommandQueue queue, DRIpAddress ipAddr,
                            int retries, int timeout)
    {
        return ((NWNetworkAccess)m_component).pingNode(eventTarget, queue, ipAddr, retries, timeout);
    }

    public boolean pingNode(NWPingEventInterface eventTarget, CMCommandQueue queue, DRIpAddress ipAddr,
                            int retries, int timeout, int userID)
    {
        return ((NWNetworkAccess)m_component).pingNode(eventTarget, queue, ipAddr, retries, timeout, userID);
    }

    public boolean pingNode(NWPingEventInterface eventTarget, CMCommandQueue queue, DRIpAddress ipAddr,
                            int retries, int timeout, boolean checkForBroadcast, int userID)
    {
        return ((NWNetworkAccess)m_component).pingNode(eventTarget, queue, ipAddr,
                                                       retries, timeout, checkForBroadcast, userID);
    }

    public void resetBroadcastChecking()
    {
        ((NWNetworkAccess)m_component).resetBroadcastChecking();
    }

    /**
     * Nothing is cancelled if the request has no request in progress recorded by get, set or
     * sendTrap.
     */
    public void cancelRequest(NWRequest request){
        ((NWNetworkAccess)m_component).cancelRequest(request);
    }

    public boolean loadMib(String dirName, String mibName)
    {
        return ((NWNetworkAccess)m_component).loadMib(dirName, mibName);
    }

    public boolean loadMib(String mibName)
    {
        return ((NWNetworkAccess)m_component).loadMib(mibName);
    }

    public boolean registerForTraps(NWTrapEventInterface eventTarget, CMCommandQueue queue)
    {
        // The first call creates the shared trap session; if it is invalid this returns false and
        // the next call tries again.
        return ((NWNetworkAccess)m_component).registerForTraps(eventTarget, queue);
    }

    public void deregisterForTraps(NWTrapEventInterface eventTarget)
    {
        ((NWNetworkAccess)m_component).deregisterForTraps(eventTarget);
    }
}
