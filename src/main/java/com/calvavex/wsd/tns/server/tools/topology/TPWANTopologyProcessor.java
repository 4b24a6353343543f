/*
 * Rewrites WAN connectivity in the discovered topology so that WAN ports connect to clouds.
 * processWANTopology walks every node in the database that passes the capability test, then its
 * units and their ports, and picks ports that are in the WAN ifType family, pass the admin or link
 * state test and have not been handled yet. Each chosen port is looked up among the links held by
 * the multinets. A port on no link is joined to the database's WAN cloud. A link on an
 * undiscovered multinet is moved to that WAN cloud, and a direct link on a discovered multinet is
 * replaced by a new cloud between its two ends. New links collect in a shared vector read back
 * through getLinks, while the set of processed ports keeps any port from being handled twice.
 */
package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInterface;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRAdminStates;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkStates;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class TPWANTopologyProcessor {
	private static Logger s_logger = Logger.getLogger(TPWANTopologyProcessor.class.getName());   
    private TPMultinetTopology[] m_allMultinets;
    private DBDatabaseAccessInterface m_database;
    /**
     * Ports already handled in the current run. Both ends of a replaced link are added here, so
     * the peer port is not given a second cloud.
     */
    private Vector m_processedPorts;
    /**
     * Links created during the run. This class only collects them here and does not write them to
     * the database.
     */
    private Vector m_links;
    /**
     * Selects the port test: true checks for admin state ENABLED, false checks for link state
     * PRESENT.
     */
    private boolean m_addWANLinksBasedUponAdminState = false;

    TPWANTopologyProcessor(TPMultinetTopology[] allMultinets, 
                           DBDatabaseAccessInterface database) {
        m_allMultinets = allMultinets;
        m_database = database;
        
        // Get system resources
        try {
            // If a MissingResourceException is thrown, it is ignored and the flag keeps its
            // default of false. Any value other than a case-insensitive "true" also gives false.
            ResourceHandler resources = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.System");

            // Should WAN links be added based upon admin state (true) or link state (false)?
            m_addWANLinksBasedUponAdminState = Boolean.valueOf(resources.getString("addWANLinksBasedUponAdminState")).booleanValue();
        }
        catch (MissingResourceException mrex) {
        }
    }
    
    /**
     * Returns null until processWANTopology has run with feature 5 enabled. After that, it returns
     * the links created by the most recent such run.
     */
    public Vector getLinks()
    {
        return m_links;
    }

    public void processWANTopology() {
        BaseApi_FeatureInventoryInterface inventory = BaseApi_FeatureInventoryFactory.getInventory();
        BaseApi_FeatureInterface wanAndIfIndexFeature = inventory.getFeature(5);

        // Both working collections are reset only when the feature is enabled, so a disabled
        // feature leaves earlier results, or null, in place.
        if (wanAndIfIndexFeature.isEnabled()) {
            m_processedPorts = new Vector();
            m_links = new Vector();

            processAllNodes();
        }
    }

    private void processAllNodes() {
        Vector allNodes = m_database.getAllNodeInfos();
        Iterator iterator = allNodes.iterator();

        // For each node
        while (iterator.hasNext()) {
            DRNodeInfo node = (DRNodeInfo) iterator.next();

            // Only nodes with capability bit 8 set are processed
            if ((node.getCapabilities() & DRNodeInfo.ROUTING) != 0) {
                processNode(node);
            }
        }
    }

    private void processNode(DRNodeInfo node) {
        // A null unit list means the node contributes nothing.
        Vector unitIDs = m_database.getUnitsOnNode((DRNodeID) node.getId());

        if (unitIDs != null) {
            Iterator iterator = unitIDs.iterator();
    
            while (iterator.hasNext()) {
                processUnit(node, (DRUnitID) iterator.next());
            }
        }
    }

    private void processUnit(DRNodeInfo node, DRUnitID unitID) {
        Vector portIDs = m_database.getPortsOnUnit(unitID);

        if (portIDs != null) {
            Iterator iterator = portIDs.iterator();

            while (iterator.hasNext()) {
                DRPortID portID = (DRPortID) iterator.next();
    
                if (isUnprocessedConnectedWANPort(portID)) {
                    processWANPort(node, portID);
                }
            }
        }
    }

    private boolean isUnprocessedConnectedWANPort(DRPortID portID) {
        DRPortInfo port = m_database.getPort(portID);

        // The processed check comes first, so ports already handled skip the state and ifType
        // tests. All three conditions must hold.
        return (!m_processedPorts.contains(portID)) && (shouldLinkBeAddedDueToPortState(port)) && (DRIfTypeFamily.isIfTypeInWANFamily(port.getIfType()));
    }

    private boolean shouldLinkBeAddedDueToPortState(DRPortInfo port) {
        if (m_addWANLinksBasedUponAdminState) {
            return (port.getAdminState() == DRAdminStates.ENABLED);
        }
        else {
            return (port.getLinkState() == DRLinkStates.PRESENT);
        }        
    }

    private void processWANPort(DRNodeInfo node, DRPortID portID) {
        LinkOnMultinet link = getLinkAndMultinetOfPort(portID);

        if (link != null) {
            if (link.getMultinet().getMultinetInfo().isDiscovered()) {
                processPreLinkedWANPort(node, portID, link);
            }
            else {
                processWANPortOnUndiscoveredMultinet(node, portID, link);
            }
        }
        else {
            processUnlinkedWANPort(node, portID);
        }
        
        // The port is marked after its handler runs, so if it is reached again through another
        // unit or node, isUnprocessedConnectedWANPort rejects it.
        m_processedPorts.add(portID);
    }

    /**
     * Scans every link of every multinet without stopping at a match, so a port that sits on
     * several links gets the last one found. Null means the port is on no link.
     */
    private LinkOnMultinet getLinkAndMultinetOfPort(DRPortID portID) {
        LinkOnMultinet linkAndMultinet = null;

        for (int i = 0; i < m_allMultinets.length; i++) {
            Vector links = m_allMultinets[i].getLinks();
            Iterator iterator = links.iterator();

            while (iterator.hasNext()) {
                DRLinkInfo link = (DRLinkInfo) iterator.next();

                if (portID.equals(link.getConnection1().getPortID()) ||
                    portID.equals(link.getConnection2().getPortID())) {
                    linkAndMultinet = new LinkOnMultinet(m_allMultinets[i], link);
                }
            }
        }

        return linkAndMultinet;
    }

    private void processUnlinkedWANPort(DRNodeInfo node, DRPortID portID) {
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "Adding link from WAN port (" + portID + ") to WAN cloud");
        }

        createLink(m_database.getWANCloud(), null, (DRNodeID) node.getId(), portID);
    }

    private void processPreLinkedWANPort(DRNodeInfo node, DRPortID portID, LinkOnMultinet linkAndMultinet) {
        DRConnectionInfo otherSide = getOtherSideOfLink(portID, linkAndMultinet.getLink());

        // Links whose other side is a map item of type 5 are left as they are
        if (otherSide.getMapItemID().getType() != 5) {
            if (s_logger.isEnabledFor(Level.DEBUG)) {
                s_logger.log(Level.DEBUG, "Adding link from WAN port (" + portID + ") to WAN cloud and removing link to node (" + m_database.getMapItem(otherSide.getMapItemID()) + " on multinet (" + linkAndMultinet.getMultinet().getMultinetInfo() + ")");
            }

            // Each replaced link gets its own new cloud on the base submap instead of sharing the
            // database's WAN cloud.
            DRCloudID cloudID = createWANCloud();

            // The direct link is taken out of the multinet's link vector and replaced by two links
            // that meet at the new cloud: one from the cloud to this port and one from the cloud
            // to the peer.
            linkAndMultinet.getMultinet().getLinks().remove(linkAndMultinet.getLink());

            createLink(cloudID, null, (DRMapItemID) node.getId(), portID);
            createLink(cloudID, null, otherSide.getMapItemID(), otherSide.getPortID());

            // The peer port is marked processed so that reaching it later does not split the same
            // connection again. A peer connection with no port is not recorded.
            if (otherSide.getPortID() != null) {
                m_processedPorts.add(otherSide.getPortID());
            }
        }
    }

    private void processWANPortOnUndiscoveredMultinet(DRNodeInfo node, DRPortID portID, LinkOnMultinet linkAndMultinet) {
        if (s_logger.isEnabledFor(Level.DEBUG)) {
            s_logger.log(Level.DEBUG, "Adding link from WAN port (" + portID + ") to WAN cloud and removing link to undiscovered subnet cloud on multinet (" + linkAndMultinet.getMultinet().getMultinetInfo() + ")");
        }

        // The old link must be removed before the usage check below; otherwise it would always
        // count as a use of the undiscovered cloud, and the cloud would never be deleted.
        linkAndMultinet.getMultinet().getLinks().remove(linkAndMultinet.getLink());

        createLink(m_database.getWANCloud(), null, (DRNodeID) node.getId(), portID);

        DRMapItemID cloudID = getOtherSideOfLink(portID, linkAndMultinet.getLink()).getMapItemID();

        if (!isMapItemUsedInLinks(cloudID, linkAndMultinet.getMultinet().getLinks())) {
            // The undiscovered subnet cloud is deleted from the database only once no remaining
            // link of this multinet refers to it.
            m_database.deleteItem(cloudID);
        }
    }

    private boolean isMapItemUsedInLinks(DRMapItemID itemID, Vector links) {
        boolean hasLinks = false;
        Iterator iterator = links.iterator();

        while (iterator.hasNext()) {
            DRLinkInfo link = (DRLinkInfo) iterator.next();

            if (itemID.equals(link.getConnection1().getMapItemID())
            ||  itemID.equals(link.getConnection2().getMapItemID())) {
                hasLinks = true;
                break;
            }
        }

        return hasLinks;
    }

    /**
     * Returns connection2 when the port is on connection1, and connection1 otherwise, so a port on
     * neither end yields connection1.
     */
    private DRConnectionInfo getOtherSideOfLink(DRPortID portID, DRLinkInfo link) {
        DRConnectionInfo otherSide;

        if (portID.equals(link.getConnection1().getPortID())) {
            otherSide = link.getConnection2();
        }
        else {
            otherSide = link.getConnection1();
        }

        return otherSide;
    }

    /**
     * Connection1 gets item1 and port1, and connection2 gets item2 and port2. Callers pass the
     * cloud first with a null port. The link is appended to m_links and also returned.
     */
    private DRLinkInfo createLink(DRMapItemID item1, DRPortID port1, DRMapItemID item2, DRPortID port2) {
        DRConnectionInfo conn1 = new DRConnectionInfo();
        conn1.setMapItemID(item1);
        conn1.setPortID(port1);

        DRConnectionInfo conn2 = new DRConnectionInfo();
        conn2.setMapItemID(item2);
        conn2.setPortID(port2);

        DRLinkInfo link = new DRLinkInfo();
        link.setConnection1(conn1);
        link.setConnection2(conn2);

        m_links.add(link);

        return link;
    }

    private DRCloudID createWANCloud() {
        DRCloudInfo cloud = new DRCloudInfo();

        // Creates an empty cloud on the base submap and returns its ID for use as a link end.
        return m_database.createCloudWithInitialSubmap(cloud, m_database.getBaseSubmapID());
    }

    /**
     * Pairs a link with the multinet whose link vector holds it, so callers can read that
     * multinet's discovered flag and also remove the link from its vector.
     */
    private class LinkOnMultinet {
        private TPMultinetTopology m_multinet;
        private DRLinkInfo m_link;

        public LinkOnMultinet(TPMultinetTopology multinet, DRLinkInfo link) {
            m_multinet = multinet;
            m_link = link;
        }

        public DRLinkInfo getLink() {
            return m_link;
        }

        public TPMultinetTopology getMultinet() {
            return m_multinet;
        }
    }

}
