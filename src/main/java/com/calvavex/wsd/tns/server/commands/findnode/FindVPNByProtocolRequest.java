/*
 * Finds VPNs whose first configured end uses the protocol number passed to the constructor; the
 * second end's protocol is not consulted.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

public class FindVPNByProtocolRequest extends FindRequest
{
    private int m_protocol;

    public FindVPNByProtocolRequest(int protocol)
    {
        m_protocol = protocol;
    }

    FindStrategy getStrategyForRequest()
    {
        return new FindVPNByProtocolStrategy();
    }

    public int getProtocol()
    {
        return m_protocol;
    }

    class FindVPNByProtocolStrategy extends FindVPNStrategy
    {
        protected void checkVPNForMatches(DRVPNInfo node, FindResultsHandler handler)
        {
            // A VPN without a first configured end never matches, and matches are reported with no
            // node ID or match texts.
            if (node.getVPNInfo1() != null && node.getVPNInfo1().getProtocol() == getProtocol())
                sendFoundVPNToHandler(node, null, null, null, handler);
        }

        public FindRequest getRequest()
        {
            return FindVPNByProtocolRequest.this;
        }
    }
}
