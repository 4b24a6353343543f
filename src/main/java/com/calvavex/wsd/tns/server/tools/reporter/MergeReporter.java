package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryFactory;
import com.calvavex.wsd.tns.baseapipublic.features.BaseApi_FeatureInventoryInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGItemAndPorts;
import com.calvavex.wsd.tns.server.tools.merge.MGLayer4PropertyChange;
import com.calvavex.wsd.tns.server.tools.merge.MGLinkMergeInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGLinkPropertyChange;
import com.calvavex.wsd.tns.server.tools.merge.MGMergeSink;
import com.calvavex.wsd.tns.server.tools.merge.MGNodePropertyChange;
import com.calvavex.wsd.tns.server.tools.merge.MGVLANMergeInfo;
import com.calvavex.wsd.tns.server.tools.merge.MGVPNPropertyChange;
import com.calvavex.wsd.tns.server.tools.merge.MGWebcachePropertyChange;

import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Merge Reporter - Produces a changes report based on merge events received while merging.
 * Construction:
 *	1. Instantiate it
 * Operation:
 *	1. Registers itself with the Component Factory as a MGMergeSink when told merge is starting
 *		(mergeStarting)
 *	2. Checks the state of feature flags (VLANs and VPNs) to determine if they are to be
 *		included in the report upon receipt of first VPN or VLAN event
 *	3. Listens for merge events (MGMergeSink), describing changes in link connections,
 *		node properties, VLANs and VPNs
 *	4. Upon merge completion, a mergeFinished is fired, in response to which
 *		a change report is generated if the merge completed
 * Instantiate:
 *	MergeReporter lReporter = new MergeReporter();
 */
public class MergeReporter implements MGMergeSink
{
    private static Logger s_logger = Logger.getLogger(MergeReporter.class.getName());

    // Constants
    private final static int sBEFORE = 0;
    /**
     * Passed to addConnection to say which side of the merge a link exists on: a removed link was
     * present only before, an added one only after.
     */
    private final static int sAFTER = 1;

    // State information
    private MergeReportData m_data;
    private GeneratedReport m_report;
    /**
     * Not cleared by reset(), so it keeps the count of the last completed merge and stays 0 until
     * one completes.
     */
    private int m_numChanges;
    private boolean m_checkedStatus = false;
    /**
     * Meaningful only once m_checkedStatus is true; every reader calls setFeatureStatus() first
     * when it is not.
     */
    private boolean m_includeVlans;
    private boolean m_includeVpns;
    private Date m_timestamp;

    // Constructor
    public MergeReporter()
    {
        // m_data is never null, and reset() replaces it rather than clearing it.
        m_data = new MergeReportData();
        m_numChanges = 0;
    }

    /**
     * Called when a merge is starting.  Registers to listen to merge events.
     */
    public void mergeStarting(Date timestamp)
    {
        // The same sink name is used to unregister in reset(); the two must stay in step.
        CFComponentFactory.getComponentFactory().registerSink(this, "Merge Sink");

        // Note the timestamp on this merge for the report
        m_timestamp = timestamp;
    }

    /**
     * Throws away the gathered data and stops listening to merge events.
     */
    private void reset()
    {
        m_data = new MergeReportData();
        m_checkedStatus = false;
        // After this no further merge events reach this object until mergeStarting registers it
        // again.
        CFComponentFactory.getComponentFactory().unregisterSink(this, "Merge Sink");
    }


    /**
     * Called on the end of merging - generates a report from the changes that were noted
     * by this class if the merge completed, then resets.
     */
    public void mergeFinished(boolean completed)
    {
        // Only report if the merge finished normally
        if (completed)
            output();

        // Runs whether or not the merge completed, so the sink is always unregistered and the
        // gathered data is always dropped after any output.
        reset();
    }

    // Merge's link update methods

    /**
     * Called when a link is added.
     */
    public void linkAdded(MGLinkMergeInfo link) { this.linkPresentInMap(link, sAFTER); }

    /**
     * Called when a link is removed.
     */
    public void linkRemoved(MGLinkMergeInfo link) { this.linkPresentInMap(link, sBEFORE); }

    /**
     * Records a link as present before or after the merge and drops any pending change
     * for that link.
     */
    private void linkPresentInMap(MGLinkMergeInfo link, int dbnum)
    {
        // Debugger info
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "Link " + link + (dbnum == sBEFORE ? " removed" : " added"));

        // Add to the map
        m_data.addConnection(link, dbnum);

        // Remove any link change recorded for this link
        m_data.removeLinkChange(link);
    }

    /**
     * Called when the ports at one end of a link are changed as the result of the link changing
     * from one interface to another
     * @param common - The end of the connection which has not changed
     * @param oldEnd - The old interface the connection was to, and the old ports
     * @param newEnd - The interface the connection is now to, and the new ports
     */
    public void portsChanged(MGItemAndPorts common,
            MGItemAndPorts oldEnd, MGItemAndPorts newEnd)
    {
        // Debugger info
        if (s_logger.isEnabledFor(Level.DEBUG))
        {
            // The three removeEndChange calls below must all come before addBothConnections;
            // otherwise they would wipe out the connections that call just added.
            s_logger.log(Level.DEBUG, "portsChanged: Original con: " + common);
            s_logger.log(Level.DEBUG, "  Old " + oldEnd + " :: New " + newEnd);
        }

        // Remove the change events on the old interface and ports
        m_data.removeEndChange(oldEnd);

        // Remove any change events on the new interface and ports
        m_data.removeEndChange(newEnd);

        // Remove the connection which has changed
        m_data.removeEndChange(common);

        // Add in the combinations of common ends, old and new
        m_data.addBothConnections(common, oldEnd, newEnd);
    }



    // Callbacks from subnet and node changes

    /*
     Node add/remove/move
    */
    public void nodeAdded(DRNodeInfo node)
    {
      // Only a count is kept, and no node details; it serves as the fallback change count in
      // output().
      m_data.addNode();
    }

    /**
     * Node moves and removals, and the cloud and subnet events below, do not affect the report.
     */
    public void nodeMoved(DRNodeID nodeId, Vector oldSubnetIds, Vector newSubnetIds) { }

    public void nodeRemoved(DRNodeInfo node) { }

    /*
     Cloud add/remove
    */
    public void cloudAdded(DRCloudID cloudId) { }

    public void cloudRemoved(DRCloudInfo cloud) { }

    /*
     Subnet add/remove/move
    */
    public void subnetAdded(DRSubnetInfo subnet) { }

    public void subnetMoved(DRSubnetInfo subnet, DRMultinetID toId, DRMultinetID fromId) { }

    public void subnetRemoved(DRSubnetInfo subnet) { }


    // Node changes methods

    /**
     * Called when a VLAN is added to a node
     */
    public void vlanAdded(DRNodeInfo node, MGVLANMergeInfo vlan)
    {
        // Set state of 'should the report be listening' if not previously checked
        if (!m_checkedStatus)
            setFeatureStatus();

        // If include VLANs - record the added vlan
        if (m_includeVlans)
            m_data.addChange(3, node, vlan);
    }

    /**
     * Called when a VLAN is removed from a node
     */
    public void vlanRemoved(DRNodeInfo node, MGVLANMergeInfo vlan)
    {
        // Set state of 'should the report be listening' if not previously checked
        if (!m_checkedStatus)
            setFeatureStatus();

        // If include VLANs - record the removed vlan
        if (m_includeVlans)
            m_data.addChange(4, node, vlan);
    }

    /**
     * Called when a single VLAN on a node has changed - some attribute of it has changed.
     */
    public void vlanChanged(DRNodeInfo node, MGVLANMergeInfo vlanBefore, MGVLANMergeInfo vlanAfter)
    {
        // Set state of 'should the report be listening' if not previously checked
        if (!m_checkedStatus)
            setFeatureStatus();

        // If include VLANs - record the change
        if (m_includeVlans)
            m_data.addChange(5, node,
                    new MGVLANMergeInfo[] {vlanBefore, vlanAfter});
    }

    /**
     * Called when a property of a node has changed
     */
    public void nodeChanged(MGNodePropertyChange change)
    {
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "Node change: " + change);

        // The first argument tells change kinds apart: 0 node, 1 layer 4 and 2 webcache here, and
        // 3 to 5 for the VLAN add, remove and change events. New kinds need a code that is not
        // already used.
        m_data.setChange(0, change.getNewNode(), change);
    }

    public void layer4NodeChanged(MGLayer4PropertyChange change)
    {
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "Layer 4 change for " + change.getNewNode().getName());

        m_data.setChange(1, change.getNewNode(), change);
    }

    public void webcacheNodeChanged(MGWebcachePropertyChange change)
    {
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "Webcache mode change for " + change.getNewNode().getName());

        m_data.setChange(2, change.getNewNode(), change);
    }

    /**
     * Called when a property of a link has changed.
     */
    public void linkChanged(MGLinkPropertyChange change)
    {
        // Debugger info
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "Link change: " + change);

        // Record the link change
        m_data.setLinkChange(change);
    }

    /**
     * Called when a link has been validated
     */
    public void linkValidated(MGLinkMergeInfo link)
    {
        // Note this
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "Link validated: " + link);

        // Note the state of this link in this map
        m_data.setLinkValidatedState(link, true);
    }

    /**
     * Called when a link has been invalidated
     * @param link - The invalidated link
     */
    public void linkInvalidated(MGLinkMergeInfo link)
    {
        // Note
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "Link invalidated: " + link);

        // Note invalidated state
        m_data.setLinkValidatedState(link, false);

        // Drop any recorded change for this link
        m_data.removeLinkChange(link);
    }

    /**
     * Called when a new vpn is discovered - requires flag state checking
     * @param node1 - One node of the VPN
     * @param node2 - The other node of the VPN
     * @param vpn - The added VPN (info object)
     */
    public void vpnAdded(DRNodeInfo node1, DRNodeInfo node2, DRVPNInfo vpn)
    {
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "VPN added: " + vpn);

        // Check state
        if (!m_checkedStatus)
            setFeatureStatus();

        // Add VPNs?
        if (m_includeVpns)
        {
            // Only static, non-management VPNs are reported
            if (isVPNStaticData(vpn.getVPNInfo1()))
                m_data.addVPN(node1, node2, vpn);
        }
    }

    /**
     * Called when a VPN is removed - requires flag state checking
     */
    public void vpnRemoved(DRNodeInfo node1, DRNodeInfo node2, DRVPNInfo vpn)
    {
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "VPN removed: " + vpn);

        // Check state
        if (!m_checkedStatus)
            setFeatureStatus();

        // The same static, non-management filter as in vpnAdded, so removals match only VPNs that
        // could have been added.
        if (m_includeVpns)
        {
            // Only static, non-management VPNs are reported
            if (isVPNStaticData(vpn.getVPNInfo1()))
                m_data.removeVPN(node1, node2, vpn);
        }
    }

    /**
     * Called on VPN validation; records the VPN if it has changed.
     */
    public void vpnValidated(DRNodeInfo node1, DRNodeInfo node2, MGVPNPropertyChange vpnValidationDetails)
    {
        // The static and management test uses the VPN info after the change, not before it.
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "VPN validated: " + vpnValidationDetails);

        // Check state
        if (!m_checkedStatus)
            setFeatureStatus();

        // Add only if VPNs are enabled, not management VPNs, and there's some sort of change
        if (m_includeVpns && isVPNStaticData(vpnValidationDetails.getNewVPNInfo().getVPNInfo1()) &&
                vpnValidationDetails.hasChanged())
        {
            // Add it
            m_data.vpnChanged(node1, node2, vpnValidationDetails);
        }
    }

    // True if the VPN config is present, static and not a management VPN
    private static boolean isVPNStaticData(DRConfiguredVPNInfo vpnConfig)
    {
        // A VPN with no configured info is never reported.
        return vpnConfig != null && vpnConfig.isStaticVPN() && !vpnConfig.isManagementVPN();
    }


    /**
     * Returns the generated report - only valid after a completed mergeFinished call
     */
    public GeneratedReport getReport()
    {
        // Null until a merge completes; after a merge that did not complete, this still returns
        // the previous merge's report.
        return m_report;
    }

    public int getNumChanges()
    {
        return m_numChanges;
    }

    /**
     * Generates the changes report off the state information in this class.
    */
    private void output()
    {
        // Remove any remaining invalidated connections
        m_data.removeUndiscoveredLinks();

        // Generate a report
        ReportGenerator gen = new ReportGenerator();

        // Use the change-client class to get the table array
        MergeReporterClient c = new MergeReporterClient();
        // The data must be set before getTableData is called below, since the tables are built
        // from it.
        c.setData(m_data);
        ReportDescriptor rd = gen.getReport("changes");
        m_report = gen.generateReport(rd, c.getTableData(rd.getId(), rd.getTables(), null),
            0, true, m_timestamp).m_gr;
        // This is read after removeUndiscoveredLinks has run at the start of output(), so the
        // count reflects the data with those links removed.
        m_numChanges = m_data.getNumberOfChanges();
        // With no recorded changes the count falls back to the number of added nodes, so a merge
        // that only added nodes still reports a non-zero count.
        if (m_numChanges == 0)
            m_numChanges = m_data.getNumberOfNodes();
    }

    /**
     * Reads the VLAN and VPN feature flags, once per merge
     */
    private void setFeatureStatus()
    {
        // Reached only on the first VLAN or VPN event of a merge; a merge without such events
        // never reads the flags.
        BaseApi_FeatureInventoryInterface inv = BaseApi_FeatureInventoryFactory.getInventory();
        m_includeVlans = inv.getFeature(1).isEnabled();
        m_includeVpns = inv.getFeature(7).isEnabled();
        // Set only after both flags are read, so if the inventory lookup throws, the next VLAN or
        // VPN event retries it. It is cleared in reset(), so each merge reads the flags afresh.
        m_checkedStatus = true;
    }

}
