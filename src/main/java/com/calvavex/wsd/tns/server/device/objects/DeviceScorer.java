package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
 * The link lookup is built once per instance, so links added to the database afterwards are not
 * seen by that instance.
 */
public class DeviceScorer
{
    // Device scoring constants

    private static final int DEVICE_SCORE_LAYER3                    = 256; // layer 3 device
    /**
     * getDeviceScore returns the first nonzero category, so the order of the checks sets the
     * priority. Only the core-link category adds up: 128 + 128 + 64 = 320 at most.
     */
    private static final int DEVICE_SCORE_MULTIPLE_GIG_LINKS        = 128; // device has more then one link of >=1000m
    private static final int DEVICE_SCORE_MULTIPLE_CORE_LINKS       = 128; // device has more then two links to core devices
    private static final int DEVICE_SCORE_SERVER_LINKS              = 64;  // device has one or more links to server devices
    private static final int DEVICE_SCORE_NBX_CALL_PROCESSOR        = 64;  // device is NBX call processor
    private static final int DEVICE_SCORE_LAYER4_REDIRECT_SUPPORTED = 32;  // device supports Layer 4 redirect
    private static final int DEVICE_SCORE_SWITCH                    = 16;  // device is a switch
    private static final int DEVICE_SCORE_WEB_CACHE                 = 8;   // device is a web cache
    private static final int DEVICE_SCORE_HUB                       = 4;   // device is a hub
    private static final int DEVICE_SCORE_SERVER                    = 2;   // device is a registered server
    private static final int DEVICE_SCORE_PC                        = 1;   // device is an end user device

    // Link scoring consts

    private static final int LINK_SCORE_1000_AGGREGATED             = 300; // 1000M+ aggr link
    /**
     * Each speed class scores ten times the class below it. Aggregated beats full duplex, which
     * beats half duplex.
     */
    private static final int LINK_SCORE_1000_FD                     = 200; // 1000M+ link
    private static final int LINK_SCORE_100_AGGREGATED              = 30;  // 100M aggr link
    private static final int LINK_SCORE_100_FD                      = 20;  // 100M full duplex link
    private static final int LINK_SCORE_100_HD                      = 10;  // 100M half duplex link
    private static final int LINK_SCORE_10_AGGREGATED               = 3;   // 10M aggr link
    private static final int LINK_SCORE_10_FD                       = 2;   // 10M full duplex link
    private static final int LINK_SCORE_10_HD                       = 1;   // 10m half duplex link

    // scoring thresholds

    private static final int GIGABIT_LINKS_THESHOLD                 = 1;   // number of 1 gig links to exceed for multple gig link scoring
    /**
     * Exceeding 2 means at least three core neighbours are needed.
     */
    private static final int CORE_LINKS_THRESHOLD                   = 2;   // number of core node links to exceed for multiple core node link score

    // end scoring consts

    private DBDatabaseAccessInterface m_database;
    private DTDeviceTypesInterface    m_dt;
    
    /**
        This maps a node's map item id to the linked ports on that device
        and the nodes connected to them. Built lazily.
     */
    private HashMap                   m_deviceToLinkedPortsAndDevicesLookup = null;

    /**
     * Both components are resolved once and reused for every score.
     */
    public DeviceScorer() {
	    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
	    m_database = (DBDatabaseAccessInterface)cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
	    m_dt = (DTDeviceTypesInterface)cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);
	}

    public int getDeviceScore(DRNodeID nodeID) {
	    // check for Layer 3 status
    	DRNodeInfo nodeInfo = (DRNodeInfo)m_database.getMapItem(nodeID);
	    int score = 0;
	    score = getLayer3Score(nodeInfo);
	    // A layer 3 device scores 256 without its links being examined.
	    if (score != 0) return score;
	
	    // check for multiple links to core device/gigabit links
	    score = getCoreDeviceLinksScore(nodeInfo);
	    if (score != 0) return score;
	
	    // is the device an NBX call processor?
	    score = getNbxNCPScore(nodeInfo);
	    if (score != 0) return score;
	    
	    // does the device support layer 4 redirect?
	    score = getLayer4RedirectScore(nodeInfo);
	    if (score != 0) return score;
	    
	    // is the device a switch?
	    score = getSwitchScore(nodeInfo);
	    if (score != 0) return score;
	
	    // is the Device a web cache?
	    score = getWebCacheScore(nodeInfo);
	    if (score != 0) return score;
	    
	    // is the device a hub?
	    score = getHubScore(nodeInfo);
	    if (score != 0) return score;
	
	    // is the device a known server?
	    score = getServerScore(nodeInfo);
	    if (score != 0) return score;
	
	    // If none of the above, score as PC.
	    return getPCScore(nodeInfo);
    }

    // Sums the scores of all ports on this device that are linked to other
    // devices. Ports in an aggregation are counted once per aggregated port.
    public int getDeviceLinksScore(DRNodeID nodeID) {
	    constructDeviceToPortsLookup();
	    // The keys are the DRMapItemIDs taken from link connections, so this lookup relies on a
	    // DRNodeID being equal to them.
	    LinkedPortsOnDevice linkedPortsOnDevice = (LinkedPortsOnDevice)m_deviceToLinkedPortsAndDevicesLookup.get(nodeID);
	    if (linkedPortsOnDevice == null) {
	        return 0;
	    }
	    // Iterate over each, score and tally all ports.
	    int score = 0;
	    Iterator iterator = linkedPortsOnDevice.getPortInfos().iterator();
	    while (iterator.hasNext())
	    {
	        DRPortInfo portInfo = (DRPortInfo) iterator.next();
	        // Example: one 100M full duplex port (20) plus one port in a two-member aggregation
	        // above 100M (300 twice) gives 620.
	        score += getPortScore(portInfo);
	    }
	    return score;
    }

    private void constructDeviceToPortsLookup() {
        if (m_deviceToLinkedPortsAndDevicesLookup != null) {
            return;
        }
        // Returns at once if the lookup already exists, so the link list is read only once.
        Vector links = m_database.getAllLinkInfos();
        // size the table by the number of nodes in the database
        m_deviceToLinkedPortsAndDevicesLookup = new HashMap<>(
                m_database.getNumNodes(1) +
                m_database.getNumNodes(2));

        Iterator iterator = links.iterator();
        while (iterator.hasNext()) {
            DRLinkInfo link = (DRLinkInfo)iterator.next();
            // Each link is recorded from both ends, so each end sees the other as its neighbour.
            storePortsForLinkEndInDeviceToPortsLookup(link.getConnection1(), link.getConnection2());
            storePortsForLinkEndInDeviceToPortsLookup(link.getConnection2(), link.getConnection1());
        }
    }

    private void storePortsForLinkEndInDeviceToPortsLookup(DRConnectionInfo connectionToStore,
                                                           DRConnectionInfo connectionOnOtherEndOfLink)
    {
	    DRMapItemID mapItemID = connectionToStore.getMapItemID();
	    
	    // only node map items are stored
	    if (mapItemID.getType() == 1) {
	        DRPortID portID = connectionToStore.getPortID();
	        // A connection without a port id adds neither a port nor a neighbour.
	        if (portID != null)
	        {
	            LinkedPortsOnDevice linkedPortsOnDevice =
	                (LinkedPortsOnDevice)m_deviceToLinkedPortsAndDevicesLookup.get(mapItemID);
	
	            if (linkedPortsOnDevice == null) {
	                linkedPortsOnDevice = new LinkedPortsOnDevice();
	                m_deviceToLinkedPortsAndDevicesLookup.put(mapItemID, linkedPortsOnDevice);
	            }
	            // A port on several links is listed once per link. Neighbours are kept in a set,
	            // so duplicates collapse.
	            linkedPortsOnDevice.addLinkedPortID(portID, connectionOnOtherEndOfLink.getMapItemID());
	        }
	    }
    }

    private int getLayer3Score(DRNodeInfo nodeInfo)
    {
	    // Families 1 and 2 always qualify. Family 13 qualifies only with capability bit 8 set.
	    if ((nodeInfo.getFamily() == 2) ||
	        (nodeInfo.getFamily() == 1)) {
	        return DEVICE_SCORE_LAYER3;
	    }
	    // also include family 13 devices with capability flag 8 set
	    if ((nodeInfo.getFamily() == 13) &&
	        ((nodeInfo.getCapabilities() & 8) != 0)) {
	        return DEVICE_SCORE_LAYER3;
	    }
	    return 0;
    }

    private int getCoreDeviceLinksScore(DRNodeInfo nodeInfo) {
	DRNodeID nodeID = (DRNodeID)nodeInfo.getId();
	// Non-core nodes score 0 here, whatever their links.
	if (m_database.isCoreNode(nodeID)) {
            constructDeviceToPortsLookup();
	    LinkedPortsOnDevice linkedDetails = (LinkedPortsOnDevice)m_deviceToLinkedPortsAndDevicesLookup.get(nodeID);

	    if (linkedDetails != null)
	    {
		int score = 0;
		int gigLinksCount = 0;

		// iterate over the connected ports
		Iterator iterator = linkedDetails.getPortInfos().iterator();
		while (iterator.hasNext())
		{
		    DRPortInfo portInfo = (DRPortInfo) iterator.next();
		    // The boundary is inclusive: exactly 1,000,000,000 counts.
		    if (portInfo.getEgressSpeed() >= 1000000000) {
			// one or more links is more than or equal to 1G
			gigLinksCount++;
			// A single port in a two-member aggregation appears twice in the list, so on its own
			// it reaches 128. The scan stops once the score is set.
			if (gigLinksCount > GIGABIT_LINKS_THESHOLD){
			    score = DEVICE_SCORE_MULTIPLE_GIG_LINKS;
			    break;
			}
		    }
		}

		// iterate over connected nodes
		int coreLinksCount = 0;
		int serverLinksCount = 0;
		iterator = linkedDetails.getConnectedNodeInfos().iterator();
		while (iterator.hasNext()) {
		    DRNodeInfo connectedNodeInfo = (DRNodeInfo) iterator.next();
		    if (m_database.isCoreNode((DRNodeID) connectedNodeInfo.getId())) {
			// directly connected to one or more core node
			coreLinksCount++;
		    }
		    // getServerScore accepts null, so a neighbour id with no map item is simply not
		    // counted.
		    if (getServerScore(connectedNodeInfo)>0)
		    {
			// connected to one or more servers
			serverLinksCount++;
		    }
		    // we only need to find out if one server exists, and if
		    // more than two core devices exist before we can stop iterating
	            // through neighbouring nodes
		    if ((coreLinksCount > CORE_LINKS_THRESHOLD) && (serverLinksCount >0)) {
			 break;
		    }
		}

		// Possible results are 0, 64, 128, 192, 256 and 320.
		if (coreLinksCount > CORE_LINKS_THRESHOLD){
		    score += DEVICE_SCORE_MULTIPLE_CORE_LINKS;
		}
		if (serverLinksCount != 0) {
		    score += DEVICE_SCORE_SERVER_LINKS;
		}
		return score;
	    }
	}
	return 0;
    }

    private int getNbxNCPScore(DRNodeInfo nodeInfo) {
        if (nodeInfo.getFamily() == 12) {
            return DEVICE_SCORE_NBX_CALL_PROCESSOR;
        }
        return 0;
    }

    private int getLayer4RedirectScore(DRNodeInfo nodeInfo) {
	DTDeviceTypeInfo dtInfo = m_dt.getDeviceType(nodeInfo.getSysObjectID());
	String l4RedirVersion = dtInfo.getL4RedirVersion();
	// An empty version string does not count as support.
	if (dtInfo.isFieldSet(l4RedirVersion) && (l4RedirVersion.length() > 0)) {
	    return DEVICE_SCORE_LAYER4_REDIRECT_SUPPORTED;
	}
	return 0;
    }

    private int getSwitchScore(DRNodeInfo nodeInfo) {
        if (nodeInfo.getFamily() == 3) {
            return DEVICE_SCORE_SWITCH;
        }
        return 0;
    }

    private int getWebCacheScore(DRNodeInfo nodeInfo)
    {
        if (nodeInfo.getWebcacheInfo() != null) {
            return DEVICE_SCORE_WEB_CACHE;
        }
        return 0;
    }

    private int getHubScore(DRNodeInfo nodeInfo)
    {
        if (nodeInfo.getFamily() == 4) {
            return DEVICE_SCORE_HUB;
        }
        return 0;
    }

    /**
     * Returns the device score for a node. Device Score is based on the
     * IS_SERVER field of its device type.
     *
     * @param nodeInfo Node Info object to be deemed server or not
     * @return 2 if the device type's IS_SERVER field is 0, 0 otherwise
     **/
    private int getServerScore(DRNodeInfo nodeInfo)
    {
        // Get the node's device type
        if(nodeInfo != null){
			DTDeviceTypeInfo dtInfo = m_dt.getDeviceType(nodeInfo.getSysObjectID());
			// check the IS_SERVER field
			if (dtInfo.getIsServer() == 0){
				return DEVICE_SCORE_SERVER;
			}
        }
        return 0;
    }

    private int getPCScore(DRNodeInfo nodeInfo)
    {
        // Families outside 5, 7 and 8 score 0, so getDeviceScore can return 0.
        if ((nodeInfo.getFamily() == 7)      || 
		    (nodeInfo.getFamily() == 8)      ||
		    (nodeInfo.getFamily() == 5)){
	        return DEVICE_SCORE_PC;
	    }

        return 0;
    }

    
    /**
     * Returns the score for a port based on its speed and duplex level.
     * See the LINK_SCORE_xxx constants at the top of this file for the relative values.
     * 
     * @param portInfo PortInfo object identifying the port being scored.
     * @return The score (relative interface speed) for the specified port
     **/
    private int getPortScore(DRPortInfo portInfo)
    {
	int score = 0;
	if (portInfo == null) {
	    return score;
	}
	
        long   portSpeed  = portInfo.getEgressSpeed();
	int    duplexMode = portInfo.getDuplexMode();
	// A trunk id of -1 marks a port that is not aggregated.
	boolean isAggregated = (portInfo.getTrunkID() != -1);

	// The boundaries are inclusive: exactly 10,000,000 scores in the 10M class and 100,000,000 in
	// the 100M class. Anything faster falls in the 1000M class, where duplex is ignored.
	if (portSpeed <= 10000000) {
	    // the port is a 10 meg link
	    if (isAggregated) {
		score = LINK_SCORE_10_AGGREGATED;
	    } else if (duplexMode == 1) {
		score = LINK_SCORE_10_FD;
	    } else {
		score = LINK_SCORE_10_HD;
	    }
        } else if (portSpeed <= 100000000) {
	    // the port is a 100 meg link
	    if (isAggregated) {
		score = LINK_SCORE_100_AGGREGATED;
	    } else if (duplexMode == 1) {
		score = LINK_SCORE_100_FD;
	    } else {
		score = LINK_SCORE_100_HD;
	    }
        } else {
	    // the port is a 1000 meg link
	    if (isAggregated) {
		score = LINK_SCORE_1000_AGGREGATED;
	    } else {
		score = LINK_SCORE_1000_FD;
	    }
	}
	return score;
    }

    /**
     * An inner class, so that it can reach the scorer's m_database.
     */
    private class LinkedPortsOnDevice {
        private ArrayList m_portIDs  = new ArrayList(1);
        private ArrayList m_portInfos = null;
        private HashSet m_connectedNodeIDs = new HashSet(1);

        LinkedPortsOnDevice() {
        }

        void addLinkedPortID(DRPortID portID,
                             DRMapItemID connectedMapItemID)
        {
            m_portIDs.add(portID);
            if (connectedMapItemID.getType() == 1)
                m_connectedNodeIDs.add(connectedMapItemID);
        }

        ArrayList getPortInfos() {
            // Returns a lists of DRPortInfos. if there are any aggregations involving
            // this list of DRPortIDs, then they will be expanded out, with the Port
            // that participates in the aggregation in the returned list appearing
            // multiple times (once for each DRPort in the aggregation group).
            if (m_portInfos == null) {
                // Port infos are resolved on the first call and m_portIDs is then cleared. This is
                // why the lookup must be fully built before any call, since adding a port
                // afterwards would fail.
                m_portInfos = new ArrayList(m_portIDs.size());
                Iterator iterator = m_portIDs.iterator();
                while (iterator.hasNext()) {
                    DRPortID portID = (DRPortID)iterator.next();
                    DRPortInfo portInfo = m_database.getPort(portID);
                    int trunkID = portInfo.getTrunkID();
                    if (trunkID == -1) {
                        m_portInfos.add(portInfo);
                    } else {
                        // A trunked port whose aggregation is not found is left out entirely.
                        DRPortAggregationInfo aggregation = m_database.getPortAggregationForPort(portID);
                        if (aggregation != null) {
                            DRPortInfo[] ports = aggregation.getPorts();
                            for (int i = 0; i < ports.length; i++) {
                                m_portInfos.add(portInfo);
                            }
                        }
                    }
                }
                m_portIDs = null;
            }
            return m_portInfos;
        }

        ArrayList getConnectedNodeInfos() {
            ArrayList connectedNodeInfos = new ArrayList(m_connectedNodeIDs.size());
            if (m_connectedNodeIDs.size() == 0) {
                return connectedNodeInfos;
            }
            Iterator iterator = m_connectedNodeIDs.iterator();
            while (iterator.hasNext()) {
                // Map items are fetched again on every call, not cached.
                connectedNodeInfos.add(m_database.getMapItem((DRMapItemID)iterator.next()));
            }
            return connectedNodeInfos;
        }
    }
}
