/*
 * Finds VPNs whose routes can reach a given IP address, using the security zone behind each
 * configured end. For each end, matchRoute looks up node1 in m_db and finds the security zone for
 * that end on node1. It then asks node1's route table for every route on the zone's virtual
 * interface index. Each route that can route to the address, or every route when the request is
 * blank, is reported with its description as the matching text, so one VPN may be reported many
 * times.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

import java.util.Collection;
import java.util.Iterator;

public class FindVPNByRouteRequest extends FindVPNIPAddressBasedRequest
{
    public FindVPNByRouteRequest(String ipAddress)
    {
        super((ipAddress.equals(FindVPNIPAddressBasedRequest.BLANK_IPADDR) ? null : ipAddress), new FindMapItemOptions());
    }

    FindStrategy getStrategyForRequest()
    {
        return new FindVPNByRouteStrategy();
    }

    private class FindVPNByRouteStrategy extends FindVPNStrategy
    {
        public FindVPNByRouteStrategy()
        {
            setRequestValid(initializeRegularExpression());
        }

        public FindRequest getRequest()
        {
            return FindVPNByRouteRequest.this;
        }

        protected void checkVPNForMatches(DRVPNInfo vpnInfo, FindResultsHandler handler)
        {

            matchRoute(vpnInfo, vpnInfo.getVPNInfo1(), handler);
            matchRoute(vpnInfo, vpnInfo.getVPNInfo2(), handler);
        }

        private void matchRoute(DRVPNInfo vpnInfo, DRConfiguredVPNInfo end, FindResultsHandler handler)
        {
        	DRRouteInfo routeInfo;
        	DRIpAddress ipAddr;
            DRNodeInfo node;
            DRSecurityZoneInfo securityZoneInfo;
            Collection routeInfos = null;
            boolean matches;
            
            // Both ends are looked up against node1's ID, and the end only selects the security
            // zone. Without a node1 ID or a configured end, nothing is reported.
            if ((vpnInfo.getNode1ID() != null) && (end != null))
            {
            	node = m_db.getNodeInfo(vpnInfo.getNode1ID());

            	securityZoneInfo = m_db.getSecurityZoneInfo(end, vpnInfo.getNode1ID());
            	
            	// Without a route table or a zone, routeInfos stays null and the end yields no
            	// matches.
            	if ((node.getRouteTable() != null) && (securityZoneInfo != null))
            		routeInfos = node.getRouteTable().getAllRoutesForInterface(securityZoneInfo.getVirtualInterfaceIfIndex());

            	if ((routeInfos != null) && (routeInfos.size() > 0))
            	{
	            	for (Iterator destIter = routeInfos.iterator(); destIter.hasNext(); )
	                {
	            		matches = false;
	                	routeInfo = (DRRouteInfo) destIter.next();
	                	
	                	if (isBlank())
	                	{
	                		matches = true;
	                	}
	                	else
	                	{
		                	// The parameter is parsed for each route, and if setValue rejects it
		                	// no route matches.
		                	ipAddr = new DRIpAddress();
		                	
		                	if ( (ipAddr.setValue(getParameter())) &&
		                			(routeInfo.canRouteTo(ipAddr)))
		                		matches = true;
		                }
	                	
	                	// No matching node ID or other-end text is sent with a route match.
	                	if (matches)
	                		sendFoundVPNToHandler(vpnInfo, null, routeInfo.getRouteDescription(), null, handler);
	                }
            	}
           }
        }
    }
}
