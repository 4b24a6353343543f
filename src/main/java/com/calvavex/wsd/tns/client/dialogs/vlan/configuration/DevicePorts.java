/*
 * Groups the chosen ports of one device: a device record plus a list of PortDetails that can be
 * added to, removed from, counted and read.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;

import java.util.ArrayList;
import java.util.List;

public class DevicePorts {
    
    private DRNodeInfo m_device;
    
    private ArrayList m_ports;

    public DevicePorts(DRNodeInfo device) {
        
        m_ports = new ArrayList();
        m_device = device;
    }

    public Object clone() {
        
        DevicePorts clone = new DevicePorts(m_device);
        
        // Shallow copy: the clone gets its own list but shares the device and the PortDetails
        // objects.
        clone.m_ports = (ArrayList)m_ports.clone();

        return clone;
    }

    public void addPort(PortDetails port) {
        m_ports.add(port);
    }
    
    public void removePort(PortDetails port) {
        // Removes the first entry that PortDetails.equals matches.
        m_ports.remove(port);
    }

    public int getNumberOfPorts() {
        return m_ports.size();
    }

    public DRNodeInfo getDevice() {
        return m_device;
    }
    
    public DRNodeID getDeviceID() {
        return (DRNodeID)m_device.getId();
    }

    /**
     * Returns the live list, so changes made through it alter this holder.
     */
    public List getPorts() {
        return m_ports;
    }
}
