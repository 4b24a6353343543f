/*
 * Finds VPNs whose configured ends list a destination network, either an address range or a
 * subnet, that contains a given IP address. The constructor passes null in place of the wildcard
 * "*.*.*.*" and hands FindMapItemOptions to the superclass. getStrategyForRequest builds the inner
 * strategy, and FindVPNStrategy calls its checkVPNForMatches for each VPN the filter accepts. Both
 * ends are checked in turn, and each matching destination network is reported separately, so one
 * VPN can be reported several times.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpSubnet;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Iterator;

public class FindVPNByDestinationNetworkRequest extends FindVPNIPAddressBasedRequest
{
    public FindVPNByDestinationNetworkRequest(String ipAddress)
    {
        super(ipAddress.equals(FindVPNIPAddressBasedRequest.BLANK_IPADDR) ? null : ipAddress, new FindMapItemOptions());
    }

    FindStrategy getStrategyForRequest()
    {
        return new FindVPNByDestinationNetworkStrategy();
    }

    private class FindVPNByDestinationNetworkStrategy extends FindVPNStrategy
    {
        public FindVPNByDestinationNetworkStrategy()
        {
            // The strategy's validity is the boolean returned when the parameter's regular
            // expression is initialized.
            setRequestValid(initializeRegularExpression());
        }

        public FindRequest getRequest()
        {
            return FindVPNByDestinationNetworkRequest.this;
        }

        protected void checkVPNForMatches(DRVPNInfo vpnInfo, FindResultsHandler handler)
        {
            matchDestinationNetwork(vpnInfo, vpnInfo.getVPNInfo1(), handler);
            matchDestinationNetwork(vpnInfo, vpnInfo.getVPNInfo2(), handler);
        }

        private void matchDestinationNetwork(DRVPNInfo vpnInfo, DRConfiguredVPNInfo end, FindResultsHandler handler)
        {
            DRIpAddress ipAddr;
            boolean matches;

            // An absent end, or one with no destination networks, contributes no matches.
            if ((end == null) || (! end.hasDestinationNetworks()))
                return;

            //  compare each destination network
            for (Iterator destIter = end.getDestinationNetworksIterator(); destIter.hasNext(); )
            {
                matches = false;
                Object destination = destIter.next();

                if (isBlank())
                {
                    matches = true;
                }
                else
                {
                    // The parameter is parsed again for each destination, and if setValue rejects
                    // it no range or subnet can match. A destination that is neither a DRIpRange
                    // nor a DRIpSubnet matches only when the request is blank.
                    ipAddr = new DRIpAddress();

                    if (destination instanceof DRIpRange)
                    {
                        DRIpRange range = (DRIpRange) destination;

                        // isInRange returns an int, and only 0 is taken as inside the range.
                        if ((ipAddr.setValue(getParameter())) &&
                            (range.isInRange(ipAddr) == 0))
                            matches = true;
                    }
                    else if (destination instanceof DRIpSubnet)
                    {
                        if ((ipAddr.setValue(getParameter())) &&
                            (((DRIpSubnet) destination).isInSubnet(ipAddr)))
                            matches = true;
                    }
                }

                if (matches)
                {
                    // The destination's string form becomes the matching text, and no matching
                    // node ID or other-end text is sent.
                    sendFoundVPNToHandler(vpnInfo, null, destination.toString(), null, handler);
                }
            }
        }
    }
}
