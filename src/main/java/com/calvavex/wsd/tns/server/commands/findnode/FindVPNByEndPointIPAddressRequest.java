/*
 * Finds VPNs where a configured end's local or remote IP address matches the search pattern. It
 * reports the matched address, the address at the other end and, where it can tell, the node that
 * owns the match. checkVPNForMatches examines the first configured end when present and otherwise
 * the second, trying the local address before the remote one. The other configured end is used
 * only to fill in a missing other-end address. A VPN yields at most one report, and the wildcard
 * "*.*.*.*" becomes a null parameter.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

public class FindVPNByEndPointIPAddressRequest extends FindRequestWithSingleRegularExpressionParameter
{
    /**
     * Shared by all instances and loaded once when the class initializes, it supplies the
     * placeholder text for an unknown other-end address.
     */
    private static ResourceHandler s_resourceHandler;

    static
    {
        s_resourceHandler = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.commands.findnode.FindNode");
    }

    public FindVPNByEndPointIPAddressRequest(String ipAddress)
    {
        super(ipAddress.equals(FindVPNIPAddressBasedRequest.BLANK_IPADDR) ? null : ipAddress, new FindMapItemOptions());
    }

    FindStrategy getStrategyForRequest()
    {
        return new FindVPNByEndPointIPAddressStrategy();
    }

    private class FindVPNByEndPointIPAddressStrategy extends FindVPNStrategy
    {
        public FindVPNByEndPointIPAddressStrategy()
        {
            setRequestValid(initializeRegularExpression());
        }

        public FindRequest getRequest()
        {
            return FindVPNByEndPointIPAddressRequest.this;
        }

        protected void checkVPNForMatches(DRVPNInfo vpnInfo, FindResultsHandler handler)
        {
            String ipAddrThisEnd = null;
            String ipAddrOtherEnd = null;
            DRNodeID matchingNodeID = null;
            DRConfiguredVPNInfo end1 = vpnInfo.getVPNInfo1();
            DRConfiguredVPNInfo end2 = vpnInfo.getVPNInfo2();

            if (end1 != null)
            {
                ipAddrThisEnd = getIPAddressMatch(end1.getLocalIPAddress());

                if (ipAddrThisEnd == null)
                {
                    ipAddrThisEnd = getIPAddressMatch(end1.getRemoteIPAddress());

                    if (ipAddrThisEnd != null)  //  matching IP address is end2
                    {
                        if (end2 != null)
                            matchingNodeID = vpnInfo.getNode2ID();
                    }

                    // The other end comes from this end's local address, or failing that from
                    // end2's remote address. It is computed even when neither address matched, but
                    // it is then never sent.
                    ipAddrOtherEnd = (end1.getLocalIPAddress() != null) ? end1.getLocalIPAddress().toString() : null;

                    if ((ipAddrOtherEnd == null) && (end2 != null))
                    {
                        ipAddrOtherEnd = (end2.getRemoteIPAddress() != null) ? end2.getRemoteIPAddress().toString() : null;
                    }
                }
                else    //  matching IP address is end1
                {
                    matchingNodeID = vpnInfo.getNode1ID();

                    // When end1's local address matched, end1's remote address is the other end,
                    // with end2's local address as the fallback.
                    ipAddrOtherEnd = (end1.getRemoteIPAddress() != null) ? end1.getRemoteIPAddress().toString() : null;

                    if ((ipAddrOtherEnd == null) && (end2 != null))
                    {
                        ipAddrOtherEnd = (end2.getLocalIPAddress() != null) ? end2.getLocalIPAddress().toString() : null;
                    }
                }
            }
            else if (end2 != null)
            {
                // With no first end, the same steps run on end2, with the roles of node1 and node2
                // swapped.
                ipAddrThisEnd = getIPAddressMatch(end2.getLocalIPAddress());

                if (ipAddrThisEnd == null)
                {
                    ipAddrThisEnd = getIPAddressMatch(end2.getRemoteIPAddress());

                    if (ipAddrThisEnd != null)  //  matching IP address is end1
                    {
                        if (end1 != null)
                            matchingNodeID = vpnInfo.getNode1ID();
                    }

                    ipAddrOtherEnd = (end2.getLocalIPAddress() != null) ? end2.getLocalIPAddress().toString() : null;

                    if ((ipAddrOtherEnd == null) && (end1 != null))
                    {
                        ipAddrOtherEnd = (end1.getRemoteIPAddress() != null) ? end1.getRemoteIPAddress().toString() : null;
                    }
                }
                else    //  matching IP address is end2
                {
                    matchingNodeID = vpnInfo.getNode2ID();

                    ipAddrOtherEnd = (end2.getRemoteIPAddress() != null) ? end2.getRemoteIPAddress().toString() : null;

                    if ((ipAddrOtherEnd == null) && (end1 != null))
                    {
                        ipAddrOtherEnd = (end1.getLocalIPAddress() != null) ? end1.getLocalIPAddress().toString() : null;
                    }
                }
            }

            if (ipAddrThisEnd != null)
            {
            	// A match whose other end stays unknown is still reported, with the resource
            	// string "IP_Unknown" in place of the address.
            	if (ipAddrOtherEnd == null)
            		ipAddrOtherEnd = s_resourceHandler.getString("IP_Unknown");

                sendFoundVPNToHandler(vpnInfo, matchingNodeID, ipAddrThisEnd, ipAddrOtherEnd, handler);
            }
        }

        /**
         * Returns the address's string form when the address is non-null and either the request is
         * blank or the string matches the pattern. Otherwise it returns null, which callers read
         * as no match.
         */
        private String getIPAddressMatch(DRIpAddress ipAddress)
        {
            String addressMatch = null;
            String ipAddressString;

            if (ipAddress != null)
            {
                ipAddressString = ipAddress.toString();

                if ((isBlank()) ||
                    (doesStringMatchPattern(ipAddressString)))
                {
                    addressMatch = ipAddressString;
                }
            }

            return addressMatch;
        }
    }
}
