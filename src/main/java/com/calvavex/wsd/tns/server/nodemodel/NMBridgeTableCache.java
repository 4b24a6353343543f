package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * NMBridgeTableCache can cache all the Port <-> Vlan mapping for a given Host.
 * We know that if we have cached the entire bridge table for a given node then
 * any of the hosts attached to that nodes will have at most 1 entry in the bridge
 * table.  Also once we have a Port <-> Vlan mapping for a host we can be sure
 * that we won't be able to find them attached on any other port.
 */
public class NMBridgeTableCache{
    private Hashtable  m_cache;
    private boolean     m_entireTable;
    private long        m_time;
    
    public NMBridgeTableCache(){
        m_cache = new Hashtable();
        m_entireTable = false;
        m_time = 0;
    }
    
    public Hashtable getCache() {
        return m_cache;
    }
    
    public boolean isEntireBridgeTableCached() {
        return m_entireTable;
    }
    
    public void setEntireBridgeTableCached(boolean isEntireTable) {
        m_entireTable = isEntireTable;
    }
    
    /**
     * Returns the cached port only when an entry for this MAC has both an equal port and an equal
     * VLAN. Returns null if the MAC has no entries or no pair matches. drInfo and vlanID must not
     * be null, because equals is called on them.
     */
    public DRPortInfo getCacheInfo(DRMacAddress macAddress, DRPortInfo drInfo, Integer vlanID) {
        Vector v = (Vector) m_cache.get(macAddress);
        if (v == null)
            return null;
        
        //Search if the port it vlan combination has been cached.
        for (int i=0; i<v.size(); i++) {
            NMBridgeTableCacheInfo info = (NMBridgeTableCacheInfo) v.elementAt(i);
            DRPortInfo drInfo2 = info.getPortInfo();
            Integer vlanID2 = info.getVlanID();
            
            if (drInfo.equals(drInfo2) && vlanID.equals(vlanID2))
                return drInfo2;
        }
        return null;
    }
    
    public void setCacheInfo(DRMacAddress macAddress, DRPortInfo drInfo, Integer vlanID) {
        
        //See if the entry is already there
        Vector v = null;
        // The instanceof test also covers a missing key. A MAC seen for the first time gets an
        // empty Vector stored before the lookup below.
        Object o = m_cache.get(macAddress);
        if (o instanceof Vector)
            v = (Vector) o;
        else{
            v = new Vector();
            m_cache.put(macAddress, v);
        }
        
        // Adds a port/VLAN pair only once. A MAC can still hold several distinct pairs.
        DRPortInfo dp = getCacheInfo(macAddress, drInfo, vlanID);
        if (dp == null){
            NMBridgeTableCacheInfo info = new NMBridgeTableCacheInfo(drInfo, vlanID);
            v.add(info);
        }
    }
    
    public long getTime() {
        return m_time;
    }
    
    public void setTime(long time) {
        m_time = time;
    }
}
