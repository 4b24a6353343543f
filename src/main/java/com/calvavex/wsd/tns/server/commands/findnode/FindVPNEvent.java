/*
 * Carries one VPN search hit as a server event: the VPN, the info for both its nodes, the ID of
 * the node the match belongs to, and the matched text for this end and for the other end. The
 * command result is passed to ServerEvent. The other values are stored as given, with no copying
 * or null checks, and are read back through getters. No setters exist, so the values do not change
 * after construction.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

public class FindVPNEvent extends ServerEvent
{
    private DRVPNInfo m_vpnInfo;
    private DRNodeInfo m_node1;
    private DRNodeInfo m_node2;
    private DRNodeID m_matchingNodeID;
    private String m_matchingText;
    private String m_otherEndMatchingText;


    public FindVPNEvent(DRVPNInfo vpnInfo, DRNodeInfo node1, DRNodeInfo node2, DRNodeID matchingNodeID,
                           String matchingText, String otherEndMatchingText, ServerCmdResult result)
    {
        super(result);
        m_vpnInfo = vpnInfo;
        m_node1 = node1;
        m_node2 = node2;
        m_matchingNodeID = matchingNodeID;
        m_matchingText = matchingText;
        m_otherEndMatchingText = otherEndMatchingText;
    }

    public DRVPNInfo getVPNInfo()
    {
        return m_vpnInfo;
    }

    public DRNodeInfo getNode1()
    {
        return m_node1;
    }

    public DRNodeInfo getNode2()
    {
        return m_node2;
    }

    public DRNodeID getMatchingNodeID()
    {
        return m_matchingNodeID;
    }

    public String getMatchingText()
    {
        return m_matchingText;
    }

    public String getOtherEndMatchingText()
    {
        return m_otherEndMatchingText;
    }
}
