/*
 * Collects what is needed to create one VLAN: its ID and name, plus the ports on each device that
 * are to become untagged and tagged members. Devices are kept in a list in the order they were
 * added. Every lookup by node ID scans that list with equals, stops at the first match and returns
 * null when the device is absent. Adding the same node twice is not rejected; the later entry is
 * still listed by getDeviceIDsToBeConfigured but is never reached by the lookups.
 */
package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRDot1QVLANID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVLANName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CreateVLANData implements java.io.Serializable {
    private DRDot1QVLANID m_vlanID;
    private DRVLANName m_vlanName;
    private List m_devicesToBeConfigured = new ArrayList(1);

    public DRDot1QVLANID getVLANID() {
        return m_vlanID;
    }

    public DRVLANName getVLANName() {
        return m_vlanName;
    }

    public void setVLANName(DRVLANName vlanName) {
        m_vlanName = vlanName;
    }

    public void setVLANID(DRDot1QVLANID vlanID) {
        m_vlanID = vlanID;
    }

    public void addDeviceToBeConfigured(DRNodeID deviceToBeConfigured,
                                        DRPortID[] portsToBeUntagged,
                                        DRPortID[] portsToBeTagged) {
        m_devicesToBeConfigured.add(new DevicePortDetails(deviceToBeConfigured,
                                                          portsToBeUntagged,
                                                          portsToBeTagged));
    }

    public DRNodeID[] getDeviceIDsToBeConfigured() {
        Iterator i = m_devicesToBeConfigured.iterator();
        // Sized from the list, so the array holds one ID per added entry, duplicates included, in
        // insertion order.
        DRNodeID[] nodeIDs = new DRNodeID[m_devicesToBeConfigured.size()];
        int c = 0;

        while (i.hasNext()) {
            DevicePortDetails dpd = (DevicePortDetails) i.next();

            nodeIDs[c] = dpd.getNodeID();
            c++;
        }

        return nodeIDs;
    }

    public DRPortID[] getUntaggedPortsForDevice(DRNodeID nodeID) {
        Iterator i = m_devicesToBeConfigured.iterator();

        while (i.hasNext()) {
            DevicePortDetails dpd = (DevicePortDetails) i.next();

            if (dpd.getNodeID().equals(nodeID) == true) {
                return dpd.getUntaggedPorts();
            }
        }

        // A null here means the device was never added, but a device added with a null port array
        // also returns null, so callers cannot tell the two cases apart.
        return null;
    }

    public DRPortID[] getTaggedPortsForDevice(DRNodeID nodeID) {
        Iterator i = m_devicesToBeConfigured.iterator();

        while (i.hasNext()) {
            DevicePortDetails dpd = (DevicePortDetails) i.next();

            if (dpd.getNodeID().equals(nodeID) == true) {
                return dpd.getTaggedPorts();
            }
        }

        return null;
    }

    /**
     * Returns the list itself rather than a copy, so changes made through it alter this object.
     */
    Collection getDevicesToBeConfigured() {
        return m_devicesToBeConfigured;
    }

    DevicePortDetails getDevicePortDetails(DRNodeID device) {
        DevicePortDetails detailsToReturn = null;
        DevicePortDetails details;

        for (int i = 0; i < m_devicesToBeConfigured.size(); i++) {
            details = (DevicePortDetails) m_devicesToBeConfigured.get(i);

            if (details.getNodeID().equals(device) == true) {
                detailsToReturn = details;
                break;
            }
        }

        return detailsToReturn;
    }

    /**
     * Holds the arrays as they were passed in, without copying, so later changes to a caller's
     * array show through these getters.
     */
    static class DevicePortDetails implements java.io.Serializable {
        private DRNodeID m_nodeID;
        private DRPortID[] m_untaggedPorts;
        private DRPortID[] m_taggedPorts;

        DevicePortDetails(DRNodeID nodeID, DRPortID[] untaggedPorts,
                          DRPortID[] taggedPorts) {
            m_nodeID = nodeID;
            m_untaggedPorts = untaggedPorts;
            m_taggedPorts = taggedPorts;
        }

        public DRNodeID getNodeID() {
            return m_nodeID;
        }

        public DRPortID[] getUntaggedPorts() {
            return m_untaggedPorts;
        }

        public DRPortID[] getTaggedPorts() {
            return m_taggedPorts;
        }
    }
}
