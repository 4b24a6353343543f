/*
 * Result event recording, per port, whether it connects to a VLAN-aware device; package code
 * records each port and clients query by port ID.
 */
package com.calvavex.wsd.tns.server.commands.vlan;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;

import java.util.HashMap;

public class IsPortConnectedToVLANAwareDeviceEvent extends ServerEvent {
   
    private HashMap/*DRPortID, Boolean*/ m_portToStatusMap;

    IsPortConnectedToVLANAwareDeviceEvent() {
        super(new ServerCmdResult(ServerCmdResult.SUCCESS));
        m_portToStatusMap = new HashMap();
    }
    
    void setPortConnectedToVLANAwareDevice(DRPortID port,  
            boolean isConnectedToVLANAwareDevice) {
        
        // Stores the shared Boolean constants; recording a port again overwrites its earlier
        // status.
        m_portToStatusMap.put(port, 
            (isConnectedToVLANAwareDevice ? Boolean.TRUE : Boolean.FALSE));
    }

    public boolean isPortConnectedToVLANAwareDevice(DRPortID port) {
        Boolean status = (Boolean)m_portToStatusMap.get(port);
        // A port never recorded reports false.
        return (status != null ? status.booleanValue() : false);
    }

}
