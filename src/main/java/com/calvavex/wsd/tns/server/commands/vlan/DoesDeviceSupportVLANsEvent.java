/*
 * Result event mapping each queried device ID to whether it supports VLANs; package code fills it
 * through the setter and clients read it per device.
 */
package com.calvavex.wsd.tns.server.commands.vlan;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.util.HashMap;
import java.util.Map;

public class DoesDeviceSupportVLANsEvent extends ServerEvent {
    
    private Map/*DRNodeID to boolean*/ m_deviceIDToSupportsVLANsMap = 
        new HashMap();
    
    public DoesDeviceSupportVLANsEvent() {
        super(new ServerCmdResult(ServerCmdResult.SUCCESS));
    }
    
    void setDeviceSupportsVLANs(DRNodeID deviceID, boolean supportsVLANs) {
        // The boolean is autoboxed; setting the same device twice keeps the last value.
        m_deviceIDToSupportsVLANsMap.put(deviceID, supportsVLANs);
    }
    
    public boolean doesDeviceSupportVLANs(DRNodeID deviceID) {
        Boolean supportsVLANs = (Boolean)m_deviceIDToSupportsVLANsMap.get(deviceID);
        // A device never set reads as false, so an unqueried device and an unsupported one look
        // the same.
        return (supportsVLANs != null ? supportsVLANs.booleanValue() : false);
    }
}
