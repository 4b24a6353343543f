/*
 * Models a node as an unavailable monitored object. It has no monitors, is placed in STATE_IP_DOWN
 * on construction, reports MO_UNAVAILABLE as its type and takes its name from the node's
 * management sysName.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;

public class UnavailableMonitoredObject
    extends com.calvavex.wsd.tns.server.device.objects.AbstractMonitoredObject
    implements MonitoredObjectIfc, HealthSourceStateIfc
{
    private DRNodeInfo m_nodeInfo;
    private int m_reason;

    public UnavailableMonitoredObject(DRNodeInfo nodeInfo, int reason) {
        m_nodeInfo= nodeInfo;
        setMonitors(new MonitorIfc[0]);
        setReason(reason);
        setState(STATE_IP_DOWN);
    } 
    
    private void setReason(int reason) {
        m_reason= reason;
    }
    
    private int getReason() {
        return m_reason;
    }
    
    public DRNodeInfo getNodeInfo() {
        return m_nodeInfo;
    }

    public int getType() {
        return MO_UNAVAILABLE;
    }
    
    /**
     * Throws NullPointerException if nodeInfo or its management info is null.
     */
    public String getName() {
        return getNodeInfo().getMgmtInfo().getSysName();
    }

    public String getItemName() {
        return this.getName();  
    }

    /**
     * Built from a fixed 0, the reason given at construction and false, so the value is the same
     * on every call.
     */
    public HealthValue getLiveHealth() {
        return new HealthValue(0, getReason(), false);
    }

    
}
