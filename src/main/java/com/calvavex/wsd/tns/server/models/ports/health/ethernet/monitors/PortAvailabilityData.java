/*
 * Holds the latest availability readings for one monitored port: whether it is a repeater port, is
 * enabled or is auto-partitioned, its MAU media and interface operational states, whether the
 * repeater port is operational, and whether the node at the link end is reachable. Each value has
 * a plain getter and setter that store what they are given without checks. isNodeAvailable and
 * setNodeAvailable carry the NodeAvailabilityDataIfc part.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.InterfaceOperStatus;
import com.calvavex.wsd.tns.server.network.NetworkDataSources.MauMediaAvailable;

public class PortAvailabilityData extends AbstractMonitorData
    implements NodeAvailabilityDataIfc 
{
    private boolean m_repeaterPort = false;
    private boolean m_enabled = true;
    private boolean m_autoPartitioned = false;

    /**
     * Together with the other defaults, a new object reads as a healthy, enabled, non-repeater
     * port until a setter changes it.
     */
    private MauMediaAvailable m_mauMediaAvailable = MauMediaAvailable.AVAILABLE;
    private InterfaceOperStatus m_ifOperStatus = InterfaceOperStatus.UP;
    private boolean m_rptrPortOperational = true;
    
    /**
     * Read and written only through isNodeAvailable and setNodeAvailable.
     */
    private boolean m_linkEndAvailable = true;
        
    public boolean isRepeaterPort() 
    {
        return m_repeaterPort;
    }
    public void setIsRepeaterPort( boolean isRepeaterPort ) 
    {
        m_repeaterPort = isRepeaterPort;
    }
    public boolean isEnabled() 
    {
        return m_enabled;
    }
    public void setIsEnabled( boolean isEnabled ) 
    {
        m_enabled = isEnabled;
    }
    public boolean isAutoPartitioned() 
    {
        return m_autoPartitioned;
    }
    public void setIsAutoPartitioned( boolean isAutoPartitioned ) 
    {
        m_autoPartitioned = isAutoPartitioned;
    }
    public MauMediaAvailable getMauMediaAvailable() 
    {
        return m_mauMediaAvailable;
    }
    public void setMauMediaAvailable( 
				     MauMediaAvailable mauMediaAvailable) 
    {
        m_mauMediaAvailable = mauMediaAvailable;
    }
    public InterfaceOperStatus getIfOperStatus() 
    {
        return m_ifOperStatus;
    }
    public void setIfOperStatus( InterfaceOperStatus ifOperStatus) 
    {
        m_ifOperStatus = ifOperStatus;
    }
    public boolean isRptrPortOperational() 
    {
        return m_rptrPortOperational;
    }
    public void setIsRptrPortOperational( boolean isRptrPortOperational) 
    {
        m_rptrPortOperational = isRptrPortOperational;
    }

    public boolean isNodeAvailable()
    {
        return m_linkEndAvailable;
    }

    public void setNodeAvailable( boolean available )
    {
        m_linkEndAvailable = available;
    }

}
