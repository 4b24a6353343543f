package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSourceFilter;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.PortHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.IfIndex;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.datarep.PortIndex;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.AbstractHealthObject;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.nodemodel.NMGetNodeModelEvent;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryEventInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactoryInterface;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A monitored port, or a trunk of ports when built from an array. While it belongs to a link or
 * trunk, refresh-rate and health changes are reported there instead of to the parent.
 */
public class MonitoredPort extends AbstractMonitoredObject
                           implements MonitoredPortIfc
{
    private static Logger s_logger =
        Logger.getLogger( MonitoredPort.class.getName() );

    private DRPortInfo m_portInfo = null;

    private DRPortInfo[] m_portsInfo = null;

    private PortHealthCalculatorIfc       m_healthCalc     = null;

    private MonitoredLinkIfc              m_link           = null;
    private MonitoredTrunkIfc             m_trunk          = null;
    private DRLinkInfo                    m_linkInfo       = null;
    private String                        m_linkName     = null;
    private boolean                       m_bMonitorsAttached = false;
    private DRLinkID                      m_linkID         = null;

    /**
     * A null trunkPorts array marks a single port. setParent must run before setLinkName, because
     * setLinkName calls deriveName, which reads the node info and the parent item.
     */
    private MonitoredPort( MonitoredObjectIfc parent,
                           DRPortInfo portInfo, DRPortInfo[] trunkPorts,
                           String linkName, DRLinkID linkID,
                           DRLinkInfo linkInfo )
    {
        setParent( parent );
        m_linkID = linkID;
        m_portsInfo = trunkPorts;
        m_portInfo = portInfo;
        m_linkInfo = linkInfo;
        m_healthCalc = HealthCalculatorFactory.getPortHealthCalculator(parent);
        setLinkName( linkName );
    }

    public MonitoredPort( MonitoredObjectIfc parent, DRPortInfo[] ports,
                          String linkName, DRLinkID linkID, DRLinkInfo linkInfo )
    {
        // The first port stands for the whole trunk in getInterfaceInfo, getPersistentID and
        // getDump. An empty array throws ArrayIndexOutOfBoundsException.
        this( parent, ports[0], ports, linkName, linkID, linkInfo );
    }

    public MonitoredPort( MonitoredObjectIfc parent, DRPortInfo portInfo,
                          String linkName, DRLinkID linkID, DRLinkInfo linkInfo )
    {
        this( parent, portInfo, null, linkName, linkID, linkInfo );
    }

    /**
     * Requests the node model with a callback on the monitoring queue. The name is set only when
     * that callback arrives with a loaded model, so it may still be unset when this method
     * returns.
     */
    private void deriveName()
    {
        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
        DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
            cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        NMNodeModelFactoryInterface factory = (NMNodeModelFactoryInterface)
            cf.getComponent("com.calvavex.wsd.tns.server.nodemodel.NMNodeModelFactory", false);

        NMNodeModelFactoryEventInterface target =
            // These non blocking event processing functions should be
            // performed in a anonymous inline class. This is trying to
            // save us from having to create a new class for something
            // (we expect) to be very short lived.
            new NMNodeModelFactoryEventInterface()
            {
                public void handleGetNodeModelEvent(NMGetNodeModelEvent event)
                {
                    deriveNameUsingSizingInterface(event);
                }
            };

        factory.getNodeModel(target, null, SDToolkit.getMonitoringQueue(), db, getNodeInfo(), false);
    }

    private void deriveNameUsingSizingInterface( NMGetNodeModelEvent event )
    {
        // Only a successfully loaded node model can be used.
        if( event.getNodeModelState() != NMModel.NO_ERROR )
            return;

        // A trunk describes all of its ports. A single port is wrapped in a one-element array so
        // that getPortDescription takes one form.
        boolean isTrunk = (m_portsInfo != null);
        String name = null;
        StringBuffer nameBuffer = new StringBuffer();

        NMModel nm = event.getNodeModel();
        NMSizingInterface sizing =
          (NMSizingInterface)nm.getInterface(
              "com.calvavex.wsd.tns.server.nodemodel.NMSizingInterface", "*");

        DRPortInfo[] ports = (isTrunk)? m_portsInfo: new DRPortInfo[]{ m_portInfo };

        nameBuffer.append( sizing.getPortDescription(ports) );

        // The link suffix is added only for a non-empty link name.
        if (m_linkName != null && m_linkName.length() > 0)
        {
            nameBuffer.append(": connected to ");
            String farName = getName(m_linkName, getParentItem().getName());
            nameBuffer.append((farName != null) ? farName : m_linkName);
        }

        // Set the trimmed name string into the monitored port.
        name = nameBuffer.toString();
        name = name.trim();
        this.setName( name );
    }

    /**
     * Strips this device's name and a 4-character separator from the link name, leaving the far
     * end. For example, with deviceName "swA" (3 chars), "swA to swB" becomes substring(7) =
     * "swB", and "swB to swA" (10 chars) becomes substring(0, 3) = "swB". The name is matched
     * together with the separator, so "sw1 to sw10" gives "sw10" for "sw1". Returns null when the
     * device name is at neither end.
     */
    private String getName(String linkName, String deviceName)
    {
    	String name = null;

    	int cut = deviceName.length() + 4;
    	if (linkName.endsWith(MonitoredObjectEventSourceFilter.LINK_TO + deviceName))
        {
        	name = linkName.substring(0, linkName.length() - cut);
        } else if (linkName.startsWith(deviceName + MonitoredObjectEventSourceFilter.LINK_TO))
        {
        	name = linkName.substring(cut);
        }

    	return name;
    }

    /**
     * Every change of link name re-derives the display name.
     */
    public void setLinkName(String linkName)
    {
        m_linkName = linkName;
        deriveName();
    }

    //MonitoredPortIfc methods:
    public DRInterfaceIfc getInterfaceInfo()
    {
        return m_portInfo;
    }

    /**
     * A port belongs to a link or to a trunk, never both; setting one clears the other.
     */
    public void setLink( MonitoredLinkIfc link )
    {
        m_link = link;
        m_trunk = null;
    }

    public MonitoredLinkIfc getLink()
    {
        return m_link;
    }

    /**
     * Clears any link, keeping link and trunk mutually exclusive.
     */
    public void setTrunk( MonitoredTrunkIfc trunk )
    {
        m_trunk = trunk;
        m_link = null;
    }

    public MonitoredTrunkIfc getTrunk()
    {
        return m_trunk;
    }

    public DRLinkID getLinkID()
    {
        return m_linkID;
    }

    /**
     * A port with no link ID is never a link end.
     */
    public boolean isLinkEnd(DRLinkID linkID)
    {
        boolean linkEnd = false;

        if (m_linkID != null)
        {
            linkEnd = m_linkID.equals(linkID);
        }

        return linkEnd;
    }

    public boolean areMonitorsAttached()
    {
        return m_bMonitorsAttached;
    }

    /**
     * Acts only on a real change. Attaching reapplies the current rate so that the setRefreshRate
     * override notifies the owning link or trunk.
     */
    public void setMonitorsAttached( boolean monitorsAttached )
    {
        if( monitorsAttached != m_bMonitorsAttached )
        {
            m_bMonitorsAttached = monitorsAttached;
            if( monitorsAttached )
                setRefreshRate( getRefreshRate() );
        }
    }

    // Called when this port becomes part of a logical link.
    public void linkMonitoringStarted()
    {
        // Monitors are made visible even when the parent is disabled; monitoring starts only for
        // an enabled parent.
        for (int m = 0; m < getMonitors().length; m++)
        {
            getMonitors()[m].setVisibleToClient(true);
        }

        if( ((MonitoredItemIfc)getParentItem()).isEnabled() )
            startMonitoring();
    }

    // Called when this port is no longer part of a logical link.
    public void linkMonitoringStopped()
    {
        // Monitoring stops before the monitors are hidden. The client parent is told last so that
        // it recomputes health without them.
        stopMonitoring( SHUTDOWN );

        for (int m = 0; m < getMonitors().length; m++)
        {
            getMonitors()[m].setVisibleToClient(false);
        }

        ClientHealthObjectIfc cho = getClientParent();
        if (cho != null)
        {
            cho.childHealthStateHasChanged();
        }
    }

    public void startMonitoring()
    {
        // Allow the super class to do its thing first. We must do this
        // first to ensure that our cached monitoring state is valid.
        super.startMonitoring();

        // Now make sure that our encapsulating link or trunk knows that
        // we are now being monitored with an adjusted refresh rate.
        if (getEnabledConfig() != OFF)
        {
            if ( m_link != null ) {
                // Let our link know we are! We do this so that it may adjust
                 //  it's refresh rate accordingly.
                m_link.interfaceRefreshRateChanged();
            }
            else if ( m_trunk != null ) {
                // Let our link know we are! We do this so that it may adjust
                 //  it's refresh rate accordingly.
                m_trunk.interfaceRefreshRateChanged();
            }
        }
    }

    public void stopMonitoring( int reason )
    {
        // Allow super to do it's thing:
        super.stopMonitoring( reason );

        // Make sure our link and all of it's interfaces know we stopped, so
         //  that they may adjust their refresh rates accordingly.
        if ( m_link != null )
            // Make link adjust it's refresh rate (the 2nd time around)
            m_link.interfaceRefreshRateChanged();
        else if ( m_trunk != null )
            // Make link adjust it's refresh rate (the 2nd time around)
            m_trunk.interfaceRefreshRateChanged();
    }

    public void setRefreshRate( int newRate )
    {
        // Let super set the glabal monitor rate.
        super.setRefreshRate( newRate );

        // Make sure our link and all of it's interfaces know we're refresh
         //  rate is changing, so that they may adjust their refresh rates
         //  accordingly.
        if ( m_link != null )
            // Make link adjust it's refresh rate (the 2nd time around)
            m_link.interfaceRefreshRateChanged();
        else if ( m_trunk != null )
            // Make link adjust it's refresh rate (the 2nd time around)
            m_trunk.interfaceRefreshRateChanged();
    }

    /**
     * With a link or trunk, the change goes only to that owner, never to the parent through super.
     */
    protected void healthStateHasChanged( int newState )
    {
        if ( m_link != null )
            // Tell link, who tells switch.
            m_link.childHealthStateHasChanged();
        else if ( m_trunk != null )
            // Tell link, who tells switch.
            m_trunk.childHealthStateHasChanged();
        else
            super.healthStateHasChanged( newState );
    }

    /**
     * Prefers the link over the trunk. Mode 4 fetches children even from a disabled link. Never
     * returns null.
     */
    private ClientHealthObjectIfc[] getLinkVisibleChildren( int mode )
    {
        ClientHealthObjectIfc[] children = null;

        // Get our top level log link.
        BaseMonitoredConnectionIfc link = (m_link != null)? (BaseMonitoredConnectionIfc)m_link:
                                                            (BaseMonitoredConnectionIfc)m_trunk;

        if ( link != null && (link.isEnabled() || mode == ALL_PLUS_NON_MONITORED) )
        {
            // Let log link return it's children. Request by ID level, since
            //  that's what we are doing below, assembling the tree by ID.
            children = link.getClientVisibleChildren(CHILD_MONITOR,
                                                      mode);
        }

        // Check for null, return zero length array.
        if (children == null) children = new ClientHealthObjectIfc[0];

        return children;
    }

    public ClientHealthObjectIfc[] getClientVisibleChildren( byte childType, int mode )
    {
        // First get our monitors. These will be the same for any model.
        ClientHealthObjectIfc[] children = null,
                                linkChildren = null;
        children = super.getClientVisibleChildren( childType, mode );

        // Check for null, return zero length array.
        if( null == children )
            children = new ClientHealthObjectIfc[ 0 ];

        // Ok, maybe also get our link monitors. Do this, only if who is
        //  asking for children is asking for device children or monitors.
         // Because we are using the nested abstraction, our device children
         //  are found in our log link monitor children. Links are treated
         //  as just another monitor (also a click table row). Do this 'link
         //  child mapping' only for history and realtime display.
        if( (childType == CHILD_MONITOR &&
             mode == HEALTH_BAR) ||
            (childType == CHILD_MONITOR &&
            mode == ALL_PLUS_NON_MONITORED) )
        {
            linkChildren = getLinkVisibleChildren( mode );
        }
        else
        {
            linkChildren = new ClientHealthObjectIfc[ 0 ];
        }

        int nChildren      = children.length,
            nLinkChildren  = linkChildren.length,
            nAllChildren   = nChildren + nLinkChildren;
        ClientHealthObjectIfc[] allChildren =
            new ClientHealthObjectIfc[ nAllChildren ];

        // Link children come first, followed by this port's own children.
        System.arraycopy( linkChildren, 0, allChildren, 0, nLinkChildren );
        System.arraycopy( children, 0, allChildren, nLinkChildren, nChildren );

        return allChildren;
    }

    public HealthValue getLiveHealth()
    {
        // Mode 2 never adds link children, so every entry comes from super; the cast requires all
        // of them to be MonitorIfc.
        ClientHealthObjectIfc[] children = getClientVisibleChildren(CHILD_MONITOR, WHATS_WRONG);

        MonitorIfc[] monitors = new MonitorIfc[children.length];
        for (int m = monitors.length; --m >= 0; )
        {
            monitors[m] = (MonitorIfc)children[m];
        }

        return m_healthCalc.calculateHealth(monitors);
    }

    public int getType() {
        return MO_PORT;
    }

    public HealthObjectIfc findChild( HealthObjectID id )
    {
        HealthObjectIfc ho = null;

        // Only type 1 IDs are searched below a port. Monitors are attached lazily on the first
        // lookup.
        if (id.getType() != 1)
        {
            reportBadFindChildType(id);
        }
        else
        {
            if (!areMonitorsAttached())
            {
                SDToolkit.getMOM().getFactory().attachPortMonitors( (MonitoredUnitIfc)
                    getClientParent(), this, (DRPortInfo)getInterfaceInfo() );
            }
            ho = findChild(id.getMonitorID(), CHILD_MONITOR);
        }

        return ho;
    }

    public PersistentID getPersistentID()
    {
        PersistentID id = null;

        // Ports on a switch are identified by ifIndex, other ports by port number.
        if (((AbstractHealthObject)getParent()).isDeviceSwitch())
        {
            id = new IfIndex( m_portInfo.getIfIndex() );
        } else
        {
            id = new PortIndex(m_portInfo.getPortNum());
        }

        return id;
    }

    /**
     * The argument is always ignored; only an error is logged.
     */
    public void setPersistentID(PersistentID id)
    {
        // The persistent ID is derived from the port info and cannot be set.
        if (s_logger.isEnabledFor(Level.ERROR))
        {
            s_logger.log( Level.ERROR, Debug.getDebugMessage("PersistentIDCannotBeSet"));
        }
    }

    public HealthObjectID getHealthObjectID()
    {
        HealthObjectID hoid = getCachedHealthObjectID();
        if (hoid == null)
        {
            // Extends the parent's ID with type 3 and this port's persistent ID. Without a parent
            // ID, null is returned and nothing is cached, so the next call tries again.
            hoid = getParentHealthObjectID();
            if (hoid != null)
            {
                hoid.setType(PORT);
                hoid.setPortID(getPersistentID());
                setHealthObjectID(hoid);
            }
        }

        return hoid;
    }

    public String getDump( String indent )
    {
        // Uses the first port's index for a trunk.
        String s = indent + "Port: " + m_portInfo.getIndex() + "\n";
        s += super.getDump( indent + "  " );
        return s;
    }
    public String toString()
    {
        return getDump( "" );
    }
}
