/*
 * Answers VLAN-capability questions about network devices and finds the switch ports that VLAN
 * configuration would affect, working from the map database's links and each device's node model.
 * The capability checks call getNodeModel, which blocks on an asynchronous factory request until
 * its callback arrives. When no model is obtained, these checks fall back to permissive answers.
 * Port discovery either walks one switch's links or searches outward from a non-switch through
 * other non-switches, and keeps only ports that pass switchPortSupportVLANs, which itself consults
 * the node model. The database handle is fetched lazily for each instance, while the callback
 * queue is one static instance shared by every tool.
 */
package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationInterface;
import com.calvavex.wsd.tns.server.tools.vlan.VLANUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class AbstractVLANConfigurationTool {
    protected static Logger s_logger = Logger.getLogger(AbstractVLANConfigurationTool.class.getName());
    public static final String PROGRESS_SINK = "VLANConfigurationProgressSink";
    /**
     * Created on the first call to getCallbackQueue and then reused by every instance of every
     * subclass, because it is static.
     */
    protected static CMCommandQueue s_callbackQueue = null;
    private DBDatabaseAccessInterface m_db;
    /**
     * Written by the node-model callback and read by getNodeModel; both sides touch it only while
     * holding this object's monitor, and null means the reply has not arrived yet.
     */
    private NMGetNodeModelEvent m_nodeModelEvent;
    /**
     * While this is null, isConfigurationInProgress reports false and
     * cancelCurrentConfigurationOperation does nothing.
     */
    protected AbstractVLANConfigurationTask m_currentTask = null;

    public boolean isConfigurationInProgress() {
        boolean isConfigurationInProgress = false;

        if (m_currentTask != null) {
            isConfigurationInProgress = m_currentTask.isConfigurationInProgress();
        }

        return isConfigurationInProgress;
    }

    public void cancelCurrentConfigurationOperation() {
        // The in-progress check also guarantees that m_currentTask is non-null before it is
        // dereferenced.
        if (isConfigurationInProgress() == true) {
            m_currentTask.cancelCurrentConfigurationOperation();
        }
    }

    /**
     * A device counts as manual when its node model cannot be obtained or does not offer the VLAN
     * configuration interface; only a model that has that interface makes this return false.
     */
    public boolean isDeviceToBeConfiguredManually(DRNodeID deviceToBeConfigured) {
        boolean isDeviceToBeConfiguredManually = false;
        NMModel nodeModel = getNodeModel(deviceToBeConfigured);

        if (nodeModel != null) {
            NMVLANConfigurationInterface configurationElement = (NMVLANConfigurationInterface) nodeModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationInterface",
                                                                                                                      null,
                                                                                                                      false);

            if (configurationElement == null) {
                isDeviceToBeConfiguredManually = true;
            }
        } else {
            // no node model available, so assume the device has to be configured manually
            isDeviceToBeConfiguredManually = true;
        }

        return isDeviceToBeConfiguredManually;
    }

    // checks whether a given device is capable of having ports that don't
    // have an (untagged) VLAN membership.
    public boolean canDevicePortsHaveNoUntaggedVLANMembership(DRNodeID device) {
        boolean canDevicePortsHaveNoUntaggedVLANMembership = true;
        NMModel nodeModel = getNodeModel(device);

        if (nodeModel != null) {
            NMVLANConfigurationInterface configurationElement = (NMVLANConfigurationInterface) nodeModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationInterface",
                                                                                                                      null,
                                                                                                                      false);

            // When the model exists but lacks the VLAN configuration interface, the default of
            // true is kept, so devices whose abilities are unknown are treated as permissive.
            if (configurationElement != null) {
                canDevicePortsHaveNoUntaggedVLANMembership = configurationElement.canPortsHaveNoUntaggedVLANMembership();
            }
        } else {
            // assume ports can have no membership as can't determine node model
            canDevicePortsHaveNoUntaggedVLANMembership = true;
        }

        return canDevicePortsHaveNoUntaggedVLANMembership;
    }

    // checks whether a given device is capable of having VLANs being created
    // with no ports on them.
    public boolean canVLANBeCreatedWithNoPortMembership(DRNodeID device) {
        boolean canVLANBeCreatedWithNoPortMembership = true;
        NMModel nodeModel = getNodeModel(device);

        if (nodeModel != null) {
            NMVLANConfigurationInterface configurationElement = (NMVLANConfigurationInterface) nodeModel.getInterface("com.calvavex.wsd.tns.server.nodemodel.vlan.NMVLANConfigurationInterface",
                                                                                                                      null,
                                                                                                                      false);

            // As in canDevicePortsHaveNoUntaggedVLANMembership, a model without the VLAN interface
            // leaves the answer at true.
            if (configurationElement != null) {
                canVLANBeCreatedWithNoPortMembership = configurationElement.canVLANBeCreatedWithNoPortMembership();
            }
        } else {
            // assume VLAN can be created with no ports as can't get node model
            canVLANBeCreatedWithNoPortMembership = true;
        }

        return canVLANBeCreatedWithNoPortMembership;
    }

    /**
     * Turns the asynchronous node-model factory into a blocking call: the request is made and the
     * calling thread waits on this object's monitor until the anonymous callback stores the event
     * and calls notifyAll. Returns null, after logging, when the factory reports a state other
     * than NO_ERROR or when anything in the request throws.
     */
    protected NMModel getNodeModel(DRNodeID deviceID) {
        NMModel nodeModel = null;
        DRNodeInfo deviceInfo = (DRNodeInfo) getDB().getMapItem(deviceID);
        NMNodeModelFactoryInterface factory = (NMNodeModelFactoryInterface) CFComponentFactory.getComponentFactory().
                getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);
        // The callback synchronizes on the enclosing tool, not on the anonymous object, so it
        // shares the monitor that getNodeModel waits on.
        NMNodeModelFactoryEventInterface callback = new NMNodeModelFactoryEventInterface() {
            public void handleGetNodeModelEvent(NMGetNodeModelEvent event) {
                synchronized (AbstractVLANConfigurationTool.this) {
                    m_nodeModelEvent = event;
                    AbstractVLANConfigurationTool.this.notifyAll();
                }
            }
        };

        try {
            synchronized (this) {
                // Cleared before the request so that an event left over from an earlier call
                // cannot end this wait early.
                m_nodeModelEvent = null;
                // The request is issued while holding the monitor, so a callback delivered on
                // another thread blocks until wait releases the monitor, and its notifyAll cannot
                // be missed.
                factory.getNodeModel(callback, null, getCallbackQueue(), getDB(), deviceInfo, false);
                // Looping on the field, rather than waiting once, keeps waiting through any wakeup
                // that happens before the event is stored.
                while (m_nodeModelEvent == null) {
                    wait();
                }

                if (m_nodeModelEvent.getNodeModelState() != NMModel.NO_ERROR) {
                    s_logger.log(Level.ERROR, new StringBuffer().append("Failed to get node model for device ").append(deviceInfo.getName()).
                                 append(" - error code = ").append(m_nodeModelEvent.getNodeModelState()).toString());
                } else {
                    nodeModel = m_nodeModelEvent.getNodeModel();
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupt of the wait, is logged here and leaves
            // nodeModel null.
            if (s_logger.isEnabledFor(Level.ERROR)) {
                s_logger.log(Level.ERROR, new StringBuffer().append("Failed to get node model for device ").append(deviceInfo.getName()).toString(), e);
            }
        }

        return nodeModel;
    }

    /**************************************************************************
     * Returns a Collection of all DevicePorts in the list (switch, port) pairs
     * for which the port on the switch device is connected to another switch
     * that appears in the supplied selectedItemList.
     *
     * @param switchID The device ID whose ports are to searched
     * @param selectedItemList A list of DRMapItemIDs to search for this port's
     *        link
     *
     * @return A Collection of the matched DevicePorts (may be empty, never null)
     *
     *************************************************************************/
    protected Collection getPortsConnectedToOtherSwitchesInSelection(DRNodeID switchID, List selectedItemList) {
        ArrayList ports = new ArrayList();
        Iterator iLinksToSwitch = getDB().getLinksToMapItem(switchID).iterator();

        // Search "this" switch's links to identify ports connecting to other
        // switches
        while (iLinksToSwitch.hasNext()) {
            DRLinkInfo link = (DRLinkInfo) iLinksToSwitch.next();
            DRMapItemID itemAtOtherEndOfLink;
            DRPortID switchPortID;

            // The link may hold this switch as connection1 or as connection2, so the far end is
            // read from the opposite side and this switch's own port from the matching side.
            if (link.getConnection1().getMapItemID().equals(switchID)) {
                itemAtOtherEndOfLink = link.getConnection2().getMapItemID();

                // A port qualifies only when the far end is a switch that is also in the
                // selection; in this branch a link that loops back to the same switch is then
                // skipped.
                if (VLANUtilities.isASwitch(itemAtOtherEndOfLink) && selectedItemList.contains(itemAtOtherEndOfLink)) { // to switch?
                    // Add this port to our output list
                    if (itemAtOtherEndOfLink.equals(switchID)) {
                        // this switch, ignore
                        continue;
                    }

                    switchPortID = link.getConnection1().getPortID();

                    // make sure port supports 802.1Q VLANs
                    if (switchPortSupportVLANs(switchID, switchPortID)) {
                        ports.add(new DevicePort(switchID, switchPortID, link));
                    }
                }
            } else {
                itemAtOtherEndOfLink = link.getConnection1().getMapItemID();

                if (VLANUtilities.isASwitch(itemAtOtherEndOfLink) && selectedItemList.contains(itemAtOtherEndOfLink)) // to switch?
                {
                    // Add this port to our output list
                    switchPortID = link.getConnection2().getPortID();

                    // make sure port supports 802.1Q VLANs
                    if (switchPortSupportVLANs(switchID, switchPortID)) {
                        ports.add(new DevicePort(switchID, switchPortID, link));
                    }
                }
            }
        }

        return ports;
    }

    /**
     * Reports true for a null port, since there is nothing to check. Otherwise a port is rejected
     * when its interface type is in the WAN family, or when the device is configured through its
     * node model and the port number is not valid; devices configured manually skip the
     * port-number test. Every call with a non-null port fetches the node model through
     * isDeviceToBeConfiguredManually, so it blocks like getNodeModel.
     */
    boolean switchPortSupportVLANs(DRNodeID switchID, DRPortID switchPortID) {
        boolean switchPortSupportVLANs = true;

        if (switchPortID != null) {
            DRPortInfo portInfo = getDB().getPort(switchPortID);

            if (DRIfTypeFamily.isIfTypeInWANFamily(portInfo.getIfType())) {
                switchPortSupportVLANs = false;
            }

            if ((isDeviceToBeConfiguredManually(switchID) == false) && (portInfo.isValidPortNum() == false)) {
                switchPortSupportVLANs = false;
            }
        }

        return switchPortSupportVLANs;
    }

    // recursively look through the links trying to find a switch at the other
    // end of each connection
    protected List getNearestSwitchPortsToNonSwitch(DRMapItemID nonSwitch) {
        List nearestSwitchPortsToNonSwitch = new ArrayList();
        // Starts the search with an empty visited list; results are gathered into the list passed
        // along rather than returned by each recursive call.
        getNearestSwitchPortToNonSwitch(nonSwitch,
                                        new ArrayList(),
                                        nearestSwitchPortsToNonSwitch);
        return nearestSwitchPortsToNonSwitch;
    }

    /**
     * Depth-first search from a non-switch. Each link is followed to its other end: a switch is
     * recorded as a DevicePort when its port passes switchPortSupportVLANs, and any other item is
     * searched in turn, so the walk stops at the first switch on every path. For example, with
     * host A linked to hub H and H linked to port 3 of switch S, visiting A recurses into H. H's
     * link back to A returns at once, and H's link to S adds DevicePort(S, port 3, link).
     */
    protected void getNearestSwitchPortToNonSwitch(DRMapItemID nonSwitch,
                                                   List nodesAlreadyProcessed,
                                                   List nearestSwitchPortsToNonSwitch) {
        // make sure we haven't already looked at this node
        if (nodesAlreadyProcessed.contains(nonSwitch)) {
            return;
        }

        // Marked before its links are followed, so that a cycle of non-switches, or the link
        // straight back, ends the recursion instead of looping forever.
        nodesAlreadyProcessed.add(nonSwitch);

        // look for any switches connected to this non switch
        Iterator iLinksToNonSwitch = getDB().getLinksToMapItem(nonSwitch).iterator();

        while (iLinksToNonSwitch.hasNext()) {
            DRLinkInfo link = (DRLinkInfo) iLinksToNonSwitch.next();
            DRMapItemID deviceAtOtherEndOfLink = null;
            DRPortID portAtOtherEndOfLink = null;

            if (link.getConnection1().getMapItemID().equals(nonSwitch)) {
                deviceAtOtherEndOfLink = link.getConnection2().getMapItemID();
                portAtOtherEndOfLink = link.getConnection2().getPortID();
            } else {
                deviceAtOtherEndOfLink = link.getConnection1().getMapItemID();
                portAtOtherEndOfLink = link.getConnection1().getPortID();
            }

            if (VLANUtilities.isASwitch(deviceAtOtherEndOfLink)) // to switch?
            {
                DRNodeID switchID = (DRNodeID) deviceAtOtherEndOfLink;

                // make sure port supports 802.1q VLANs
                if (switchPortSupportVLANs(switchID, portAtOtherEndOfLink)) {
                    DevicePort switchPort = new DevicePort(switchID, portAtOtherEndOfLink, link);

                    // DevicePort.equals decides what counts as a duplicate, so a switch port
                    // reached by more than one path is added once when equals matches it.
                    if (!nearestSwitchPortsToNonSwitch.contains(switchPort)) {
                        nearestSwitchPortsToNonSwitch.add(switchPort);
                    }
                }
            } else// examine this non-switch...
            {
                getNearestSwitchPortToNonSwitch(deviceAtOtherEndOfLink,
                                                nodesAlreadyProcessed,
                                                nearestSwitchPortsToNonSwitch);
            }
        }
    }

    /**
     * Lazily creates the one queue shared by all tools; getNodeModel passes it to the node-model
     * factory with each request.
     */
    protected CMCommandQueue getCallbackQueue() {
        if (s_callbackQueue == null) {
            s_callbackQueue = new CMCommandQueue("VLAN Configuration Callback Queue");
        }

        return s_callbackQueue;
    }

    /**
     * Looked up from the component factory on first use and cached for this instance; if the
     * lookup returns null, it is tried again on the next call.
     */
    protected DBDatabaseAccessInterface getDB() {
        if (m_db == null) {
            m_db = (DBDatabaseAccessInterface) (CFComponentFactory.
                                                getComponentFactory().
                                                getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false));
        }

        return m_db;
    }
}
