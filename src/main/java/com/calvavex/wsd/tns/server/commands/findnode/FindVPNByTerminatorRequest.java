/*
 * Finds VPNs whose terminating nodes match a regular-expression pattern on any of several
 * identifiers. checkVPNForMatches looks up both nodes through getMatchOnNode, which returns the
 * first matching identifier string. It then arranges the results as the name search does, so that
 * a lone match sits in the matching text, and reports the VPN once. The wildcard "*" becomes a
 * null parameter, and a blank request reports every VPN without any matching.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Iterator;
import java.util.Vector;

public class FindVPNByTerminatorRequest extends FindRequestWithSingleRegularExpressionParameter
{
    public FindVPNByTerminatorRequest(String device)
    {
        super(device.equals("*") ? null : device);
    }

    protected FindStrategy getStrategyForRequest()
    {
        return new FindVPNByTerminatorStrategy();
    }

    class FindVPNByTerminatorStrategy extends FindVPNStrategy
    {
        public FindVPNByTerminatorStrategy()
        {
            setRequestValid(initializeRegularExpression());
        }

        protected void checkVPNForMatches(DRVPNInfo vpnInfo, FindResultsHandler handler)
        {
            String matchText = null;
            String otherEndMatchText = null;
            DRNodeID matchingNodeID = null;

            // When the request is not blank, both nodes are tested. If both match, both strings
            // are sent and the matching node ID stays null.
            if (! isBlank())
            {
                matchText = getMatchOnNode(vpnInfo.getNode1ID());
                otherEndMatchText = getMatchOnNode(vpnInfo.getNode2ID());

                if ((matchText != null) || (otherEndMatchText != null))
                {
                    // When only node2 matched, its string moves into the matching text and node2
                    // becomes the matching node.
                    if (matchText == null)
                    {
                        matchText = otherEndMatchText;
                        otherEndMatchText = null;
                        matchingNodeID = vpnInfo.getNode2ID();
                    }
                    else if (otherEndMatchText == null)
                    {
                        matchingNodeID = vpnInfo.getNode1ID();
                    }
                }
                else
                {
                    return;
                }
            }

            sendFoundVPNToHandler(vpnInfo, matchingNodeID, matchText, otherEndMatchText, handler);
        }

        private String getMatchOnNode(DRNodeID nodeID)
        {
            String matchingString;

            DRNodeInfo node = m_db.getNodeInfo(nodeID);

            matchingString = node.getName();

            if (! doesStringMatchPattern(matchingString))
            {
                matchingString = node.getSystemName();

                if (! doesStringMatchPattern(matchingString))
                {
                    matchingString = node.getDNSName();

                    if (! doesStringMatchPattern(matchingString))
                    {
                        DRIpAddress ipAddress;
                        DRIpAddressInfo ipAddressInfo;
                        Vector ipAddresses = node.getIpAddresses();
                        String ipAddrString;
                        
                        // Reset so that the unmatched DNS name is not returned if no address
                        // matches.
                        matchingString = null;

                        for (Iterator iterator = ipAddresses.iterator(); iterator.hasNext(); )
                        {
                            ipAddressInfo = (DRIpAddressInfo) iterator.next();
                            ipAddress = ipAddressInfo.getIpAddress();

                            ipAddrString = ipAddress.toString();

                            if (doesStringMatchPattern(ipAddrString))
                            {
                                matchingString = ipAddrString;
                                // Only the first matching IP address is kept, and MAC addresses
                                // are searched only when no IP address matched.
                                break;
                            }
                        }

                        if (matchingString == null)
                        {
                        	DRMacAddress macAddress;
                        	DRMacAddressInfo macAddressInfo;
                        	Vector macAddresses = node.getMacAddresses();
                        	String macAddrString;                            

                        	for (Iterator iterator = macAddresses.iterator(); iterator.hasNext(); )
                            {
                                macAddressInfo = (DRMacAddressInfo) iterator.next();
                                macAddress = macAddressInfo.getMacAddress();

                                macAddrString = macAddress.toString();

                                if (doesStringMatchPattern(macAddrString))
                                {
                                    matchingString = macAddrString;
                                    break;
                                }
                            }

                        	if (matchingString == null)
                        		return null;
                        }
                    }
                }
            }

            return matchingString;
        }

        public FindRequest getRequest()
        {
            return FindVPNByTerminatorRequest.this;
        }
    }
}
