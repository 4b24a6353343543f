/*
 * Carries the IP interfaces to be created on one node: the address and mask given to the
 * constructor become the first interface, flagged true, and each later addIPInterface call appends
 * another, flagged false.
 */
package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.util.ArrayList;
import java.util.List;

public class CreateIPInterfaceData implements java.io.Serializable {
    private DRNodeID m_nodeID;
    private List m_ipInterfaces = new ArrayList(1);

    public CreateIPInterfaceData(DRNodeID nodeID, DRIpAddress ipAddress, DRIpAddress subnetMask) {
        m_nodeID = nodeID;
        m_ipInterfaces.add(new IPInterface(ipAddress, subnetMask, true));
    }

    public void addIPInterface(DRIpAddress ipAddress, DRIpAddress subnetMask) {
        m_ipInterfaces.add(new IPInterface(ipAddress, subnetMask, false));
    }

    public DRNodeID getNodeID() {
        return m_nodeID;
    }

    /**
     * Returns a new array in the order the interfaces were added.
     */
    public IPInterface[] getIpInterfaces() {
        return (IPInterface[]) m_ipInterfaces.toArray(new IPInterface[0]);
    }
}
