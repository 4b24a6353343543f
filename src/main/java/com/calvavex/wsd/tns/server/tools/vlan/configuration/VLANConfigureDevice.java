/*
 * Collects the distinct ports to configure on one device. addPort skips any port equal to one
 * already held, so repeated adds leave a single entry, and getPorts returns the list in
 * first-added order.
 */
package com.calvavex.wsd.tns.server.tools.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.util.ArrayList;
import java.util.List;

public class VLANConfigureDevice implements java.io.Serializable
{
    private DRNodeID m_deviceID;
    private List m_ports = new ArrayList(5);

    public VLANConfigureDevice(DRNodeID deviceID)
    {
        m_deviceID = deviceID;
    }

    public void addPort(DevicePort port)
    {
        boolean found = false;
        for (int i = 0; i < m_ports.size(); ++i)
        {
            DevicePort addedPort = (DevicePort)m_ports.get(i);

            // Duplicates are judged by DevicePort.equals, not identity, and the scan is linear in
            // the number of ports held.
            if (addedPort.equals(port))
            {
                found = true;
                break;
            }
        }
        if (!found)
        {
            m_ports.add(port);
        }
    }

    public DRNodeID getDevice()
    {
        return m_deviceID;
    }

    public List getPorts()
    {
        // Returns the live list, so adding through it bypasses the duplicate check.
        return m_ports;
    }

}
