/*
 * Declares the web-cache operations on a node. Each get or set method returns nothing and takes a
 * target, opaque callback data and a command queue, so the answer comes back through an
 * NMWebcacheEventInterface callback instead of a return value.
 */
package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

/**
 * Web-cache Interface
 *
 */
public interface NMWebcacheInterface extends NMInterface
{
    static final String NAME = "com.calvavex.wsd.tns.server.nodemodel.NMWebcacheInterface";

    void getCachingMode(NMWebcacheEventInterface target, Object cbData, CMCommandQueue queue);
    void setCachingMode(int cacheMode, NMWebcacheEventInterface target, Object cbData, CMCommandQueue queue);
    void getDefaultGateway(NMWebcacheEventInterface target, Object cbData, CMCommandQueue queue);
    void getRestartTrafficServer(NMWebcacheEventInterface target, Object cbData, CMCommandQueue queue);
    void setRestartTrafficServer(int trafficServerMode, NMWebcacheEventInterface target, Object cbData, CMCommandQueue queue);

}
