package com.calvavex.wsd.tns.server.commands.wirelesslinks;

import com.calvavex.wsd.tns.server.core.ServerCmdInterface;
import com.calvavex.wsd.tns.server.core.ServerEventHandler;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

/**
 * Server command interface that reads the wireless clients associated with an access point.
 * The result comes back to the handler as a WirelessLinksEvent.
 */
public interface WirelessLinksSrvInterface extends ServerCmdInterface
{
    /**
     * Starts reading the clients of the access point.
     * 
     * @param nodeInfo  The access point.
     * @param handler   Receives the WirelessLinksEvent.
     */
    public void start(DRNodeInfo nodeInfo, ServerEventHandler handler);
}
