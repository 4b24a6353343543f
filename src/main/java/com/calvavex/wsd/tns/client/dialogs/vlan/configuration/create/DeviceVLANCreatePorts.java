/*
 * Gathers, for one device, the ports to be tagged and the ports to be untagged; each list keeps
 * the order in which ports were first added and rejects duplicates by PortDetails equality.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.ArrayList;
import java.util.List;

class DeviceVLANCreatePorts {
    private DRNodeInfo m_device;
    private ArrayList m_taggedPorts   = new ArrayList(5);
    private ArrayList m_untaggedPorts = new ArrayList(5);

    DeviceVLANCreatePorts(DRNodeInfo device) {
        m_device = device;
    }

    DRNodeInfo getDevice() {
        return m_device;
    }
    
    /**
     * The cast assumes the node info's ID is a DRNodeID; any other ID type throws
     * ClassCastException.
     */
    DRNodeID getDeviceID() {
        return (DRNodeID) m_device.getId();
    }

    /**
     * Returns the live list, not a copy, so callers' changes bypass the duplicate check in the add
     * methods.
     */
    List getPortsToBeUntagged() {
        return m_untaggedPorts;
    }
    
    List getPortsToBeTagged() {
        return m_taggedPorts;
    }

    /**
     * Checks only this list, so the same port can also appear in the tagged list.
     */
    void addUntaggedPort(PortDetails port) {
        if(!m_untaggedPorts.contains(port)) {
            m_untaggedPorts.add(port);
        }
    }

    void addTaggedPort(PortDetails port) {
        if(!m_taggedPorts.contains(port)) {
            m_taggedPorts.add(port);
        }
    }
}
