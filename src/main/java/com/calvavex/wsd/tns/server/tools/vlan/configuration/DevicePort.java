/*
 * Identifies a port on a device together with the link attached to it, and derives from that link
 * the item and the port at the far end. equals compares two instances using the most specific
 * information both of them have, which lets discovery code treat the same switch port reached over
 * different links as one entry.
 */
package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;

public class DevicePort implements java.io.Serializable {
    private DRNodeID m_device;
    private DRPortID m_devicePort;
    private DRLinkInfo m_linkToPort;

    public DevicePort(DRNodeID deviceID, DRPortID portID, DRLinkInfo linkToPort) {
        m_device = deviceID;
        m_devicePort = portID;
        m_linkToPort = linkToPort;
    }

    /**
     * Uses three tiers. If both sides have a device port, only those ports are compared.
     * Otherwise, if both links yield a far-end port, those ports are compared. Otherwise the
     * devices must match and so must the far-end items, with null on both sides counting as a
     * match. For example, two entries for switch S with null device ports, whose links both end at
     * port 7 of a host, are equal even if the links differ.
     */
    public boolean equals(Object o) {
        DevicePort p = (DevicePort) o;
        boolean equals = false;

        if ((m_devicePort != null) && (p.m_devicePort != null)) {
            equals = m_devicePort.equals(p.m_devicePort);
        } else if ((getPortAtOtherEndOfLink() != null) &&
                   (p.getPortAtOtherEndOfLink() != null)) {
            equals = getPortAtOtherEndOfLink().equals(p.
                                                      getPortAtOtherEndOfLink());
        } else {
            equals = m_device.equals(p.m_device) &&
                     ((getItemConnectedToPort() == null)
                      ? (p.getItemConnectedToPort() == null)
                      : getItemConnectedToPort().equals(p.
                                                        getItemConnectedToPort()));
        }

        return equals;
    }

    /**
     * Returns a constant, since equals may match on the device port, the far-end port or the
     * connected item.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * Takes the side of the link whose map item is not this device; whenever connection1 is not
     * this device, connection1's port is returned, even if connection2 is not this device either.
     */
    private DRPortID getPortAtOtherEndOfLink() {
        DRPortID portAtOtherEndOfLink = null;

        if (m_linkToPort != null) {
            if (m_linkToPort.getConnection1().getMapItemID().equals(m_device)) {
                portAtOtherEndOfLink = m_linkToPort.getConnection2().getPortID();
            } else {
                portAtOtherEndOfLink = m_linkToPort.getConnection1().getPortID();
            }
        }

        return portAtOtherEndOfLink;
    }

    public DRNodeID getDevice() {
        return m_device;
    }

    /**
     * Changing the device, port or link changes what equals matches, including for a DevicePort
     * already stored in a list.
     */
    public void setDevice(DRNodeID device) {
        m_device = device;
    }

    public DRPortID getDevicePort() {
        return m_devicePort;
    }

    public void setDevicePort(DRPortID devicePort) {
        m_devicePort = devicePort;
    }

    public DRMapItemID getItemConnectedToPort() {
        DRMapItemID itemConnectedToPort = null;

        if (m_linkToPort != null) {
            if (m_linkToPort.getConnection1().getMapItemID().equals(m_device)) {
                itemConnectedToPort = m_linkToPort.getConnection2().
                                      getMapItemID();
            } else {
                itemConnectedToPort = m_linkToPort.getConnection1().
                                      getMapItemID();
            }
        }

        return itemConnectedToPort;
    }

    public DRLinkInfo getLinkToPort() {
        return m_linkToPort;
    }

    public void setLinkToPort(DRLinkInfo linkToPort) {
        m_linkToPort = linkToPort;
    }
}
