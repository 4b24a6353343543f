/*
 * Result event reporting which devices contact may be lost with if the untagged VLAN of the given
 * ports changes; package code sets the ports and the device info together, and only the devices
 * are exposed.
 */
package com.calvavex.wsd.tns.server.commands.vlan;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;

public class GetLossOfContactDevicesEvent extends ServerEvent {
    
    private DRPortID[] m_ports;
    private DRMapItemInfo[] m_devicesThatContactMayBeLostWith;
    
    GetLossOfContactDevicesEvent(ServerCmdResult retval) {
        super(retval);
    }
    
    GetLossOfContactDevicesEvent() {
        this(new ServerCmdResult(ServerCmdResult.SUCCESS));
    }
    
    void setDevicesThatContactMayBeLostWith(DRPortID[] ports, 
            DRMapItemInfo[] itemsThatContactMayBeLostWith) {
        
        m_ports = ports;
        m_devicesThatContactMayBeLostWith = itemsThatContactMayBeLostWith;
    }
    
    /**
     * Null until the setter runs; the array is returned as stored, not copied.
     */
    public DRMapItemInfo[] getDevicesThatContactMayBeLostWith() {
        return m_devicesThatContactMayBeLostWith;
    }
}
