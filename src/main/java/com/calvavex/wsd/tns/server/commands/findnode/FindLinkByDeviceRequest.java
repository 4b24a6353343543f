/*
 * Finds links whose endpoint device matches a regular expression, or every link when the argument
 * is "*". For each link, the strategy resolves both connection map items through m_db and tries
 * them against the pattern by item type: node names and addresses, cloud names, or the plain item
 * name. The first matching text for each end becomes that end's reported name. When only one end
 * matches, its text moves into the first name slot and its map item ID is passed along.
 */
package com.calvavex.wsd.tns.server.commands.findnode;

import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.Iterator;
import java.util.Vector;

public class FindLinkByDeviceRequest extends FindRequestWithSingleRegularExpressionParameter {
    
    public FindLinkByDeviceRequest(String device) {
        // A lone "*" is passed up as null; a null argument throws NullPointerException here.
        super(device.equals("*") ? null : device);
    }

    FindStrategy getStrategyForRequest() {
        return new FindLinkByDeviceStrategy();
    }
    
    class FindLinkByDeviceStrategy extends FindLinkStrategy {
        
        public FindLinkByDeviceStrategy() {
            // Compiles the pattern when the strategy is built, and the result marks the request
            // valid or not.
            setRequestValid(initializeRegularExpression());
        }
        
        protected void checkLinkForMatches(DRLinkInfo linkInfo, FindResultsHandler resultsHandler) {
            String name1 = null;
            String name2 = null;
            DRMapItemID mapItem = null;
            // With a blank pattern nothing is tested, so both names and the map item stay null and
            // the link is still reported.
            if (!isBlank()) {
                name1 = getMatchOnMapItem(linkInfo.getConnection1().getMapItemID());
                name2 = getMatchOnMapItem(linkInfo.getConnection2().getMapItemID());
                // Neither end matched, so the link is dropped.
                if (name1 == null && name2 == null) {
                    return;
                }
                else if (name1 == null) {
                    name1 = name2;
                    name2 = null;
                    mapItem = linkInfo.getConnection2().getMapItemID();
                }
                else if (name2 == null) {
                    mapItem = linkInfo.getConnection1().getMapItemID();
                }
            }
            // When both ends match, mapItem stays null and both names are sent.
            FindLinkHelper.sendFoundLinkToHandler(linkInfo, mapItem, name1, name2, m_db, resultsHandler);
        }
        
        private String getMatchOnMapItem(DRMapItemID mapItemID) {
            // If the database returns no item, this end counts as unmatched.
            DRMapItemInfo mapItemInfo = m_db.getMapItem(mapItemID);
            if (mapItemInfo != null) {
                if (mapItemInfo instanceof DRNodeInfo) {
                    return getMatchOnNodeInfo((DRNodeInfo) mapItemInfo);
                }
                else if (mapItemInfo instanceof DRCloudInfo) {
                    return getMatchOnCloudInfo((DRCloudInfo) mapItemInfo);
                }
                else if (doesStringMatchPattern(mapItemInfo.getName())) {
                    return mapItemInfo.getName();
                }
            }
            return null;
        }
        
        private String getMatchOnNodeInfo(DRNodeInfo nodeInfo) {
            // Fields are tried in a fixed order: name, system name, DNS name, each IP address,
            // then each MAC address. The first matching string wins; e.g. a node whose name and
            // system name fail but whose DNS name matches yields the DNS name.
            String match = nodeInfo.getName();
            if (!doesStringMatchPattern(match)) {
                match = nodeInfo.getSystemName();
                if (!doesStringMatchPattern(match)) {
                    match = nodeInfo.getDNSName();
                    if (!doesStringMatchPattern(match)) {
	                    Vector addrs = nodeInfo.getIpAddresses();
	                    // Resets match so a failed DNS name is not returned; from here on, null
	                    // means nothing has matched yet.
	                    match = null;
	                    for (Iterator iter = addrs.iterator(); iter.hasNext();) {
	                        DRIpAddressInfo addrInfo = (DRIpAddressInfo) iter.next();
	                        DRIpAddress addr = addrInfo.getIpAddress();
	                        String addrString = addr.toString();
	                        if (doesStringMatchPattern(addrString)) {
	                            match = addrString;
	                            break;
	                        }
	                    }
                        if (match == null) {
                            Vector macAddrs = nodeInfo.getMacAddresses();
                            for (Iterator iter = macAddrs.iterator(); iter.hasNext();) {
                                DRMacAddressInfo addrInfo = (DRMacAddressInfo) iter.next();
                                DRMacAddress addr = addrInfo.getMacAddress();
                                String addrString = addr.toString();
                                if (doesStringMatchPattern(addrString)) {
                                    match = addrString;
                                    break;
                                }
                            }  
                            if (match == null) {
                                return null;
                            }
                        }
                    }
                }
            }
            return match;
        }
        
        private String getMatchOnCloudInfo(DRCloudInfo cloudInfo) {
            // The custom name is preferred over the base name, and null is returned when neither
            // matches.
            String match = cloudInfo.getCustomName();
            if (!doesStringMatchPattern(match)) {
			    match = cloudInfo.getBaseName();
			    if (!doesStringMatchPattern(match)) {
                    return null;
			    }
		    }
		    return match;
        }

        public FindRequest getRequest() {
            return FindLinkByDeviceRequest.this;
        }
    }
}
