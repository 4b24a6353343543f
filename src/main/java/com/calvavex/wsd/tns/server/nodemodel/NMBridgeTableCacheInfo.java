package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

/**
 * This is a wrapper. PortInfo and VlanID pair corresponds
 * to the Port VLAN mapping info from the bridge table.
 * Note that VlanID is assumed to be integer here.
 * @see NMBridgeTableCache
 */
public class NMBridgeTableCacheInfo{
    private DRPortInfo m_portInfo;
    private Integer     m_vlanID;
    
    /**
     * Has no setters, so a cached entry keeps the port and VLAN it was created with.
     */
    public NMBridgeTableCacheInfo(DRPortInfo info, Integer vlanID) {
        m_portInfo = info;
        m_vlanID = vlanID;
    }
    
    public DRPortInfo getPortInfo() {
        return m_portInfo;
    }
    
    public Integer getVlanID() {
        return m_vlanID;
    }
}
