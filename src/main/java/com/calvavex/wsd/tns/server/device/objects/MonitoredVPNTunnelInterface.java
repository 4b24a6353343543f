package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.PortHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.IfIndex;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.debug.Debug;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Represents a Tunnel Interface.  The monitor set represents an Interface that forms
 * part of a VPN tunnel e.g Tunnel1 - [ Tunnel1 @ Router1, Tunnel1 @ Router2 ]
 */
public class MonitoredVPNTunnelInterface extends AbstractMonitoredObject implements MonitoredVPNTunnelInterfaceIfc
{
    private static Logger s_logger = Logger.getLogger(MonitoredVPNTunnelInterface.class.getName());

    private DRConfiguredVPNInfo m_configuredVPNInfo;
    private PortHealthCalculatorIfc m_healthCalc;
    private MonitoredVPNTunnelIfc m_tunnel = null;
    private String m_tunnelName; // The name of the tunnel , e.g. "Tunnel1"
    private boolean m_bMonitorsAttached= false;
    private DRVPNInfo m_vpnInfo;

    /**
     * @param confVpnInfo - the configured VPN info, which supplies the ifIndex of this interface
     */
    public MonitoredVPNTunnelInterface(MonitoredObjectIfc parent, DRConfiguredVPNInfo confVpnInfo, String tunnelName, DRVPNInfo vpnInfo) {
        setParent(parent);
        m_vpnInfo = vpnInfo;
        m_configuredVPNInfo = confVpnInfo;
        // The port health calculator is chosen from the parent; getLiveHealth later uses it to
        // combine this interface's monitors.
        m_healthCalc = HealthCalculatorFactory.getPortHealthCalculator(parent);
        setTunnelName(tunnelName);
    }

    public DRConfiguredVPNInfo getConfiguredVPNInfo() {
        return m_configuredVPNInfo;
    }

    public void setTunnel(MonitoredVPNTunnelIfc tunnel) {
        m_tunnel = tunnel;
    }

    public MonitoredVPNTunnelIfc getTunnel() {
        return m_tunnel;
    }

    public void setTunnelName(String tunnelName) {
        m_tunnelName = tunnelName;
    }

    public String getTunnelName() {
        return m_tunnelName;
    }

    public boolean isTunnelEnd(DRVPNID vpnID) {
        boolean isTunnelEndFlag = false;

        // A null id never matches. m_vpnInfo must be set, or this throws before the comparison.
        if ((vpnID != null) && (m_vpnInfo.getId().equals(vpnID))) isTunnelEndFlag = true;

        return isTunnelEndFlag;
    }

    public boolean areMonitorsAttached() {
        return m_bMonitorsAttached;
    }

    public void setMonitorsAttached(boolean monitorsAttached) {
        // Only a real change does anything. On attaching, the current rate is reapplied through
        // the override below, so the tunnel is told once monitors exist.
        if (monitorsAttached != m_bMonitorsAttached) {
            m_bMonitorsAttached = monitorsAttached;

            if (monitorsAttached) {
              setRefreshRate(getRefreshRate());
            }
        }
    }

    public void vpnMonitoringStarted() {
        // Monitors become client visible whether or not monitoring starts. Starting also requires
        // the parent item, which must be a MonitoredItemIfc, to be enabled.
        for (int m = 0; m < getMonitors().length; m++) {
            getMonitors()[m].setVisibleToClient(true);
        }

        if (((MonitoredItemIfc) getParentItem()).isEnabled())
            startMonitoring();
    }

    public void vpnMonitoringStopped() {
        // Monitoring is stopped before the monitors are hidden. The client parent is then told, so
        // it recomputes health without them.
        stopMonitoring(SHUTDOWN);

        for (int m = 0; m < getMonitors().length; m++) {
            getMonitors()[m].setVisibleToClient(false);
        }

        ClientHealthObjectIfc cho = getClientParent();
        if (cho != null) cho.childHealthStateHasChanged();
    }

    /**
     * Start monitoring
     */
    public void startMonitoring() {
        super.startMonitoring();
        // The tunnel is told only when the enabled config is non-zero, whereas stopping always
        // tells it.
        if ((getEnabledConfig() !=OFF) && (m_tunnel != null)) m_tunnel.interfaceRefreshRateChanged();
    }

    /**
     * Stop monitoring
     */
    public void stopMonitoring(int reason) {
        super.stopMonitoring(reason);
        if (m_tunnel != null) m_tunnel.interfaceRefreshRateChanged();
    }

    /**
     * Sets the new refresh rate
     * @param newRate the new refresh rate
     */
    public void setRefreshRate(int newRate) {
        super.setRefreshRate(newRate);
        if (m_tunnel != null) m_tunnel.interfaceRefreshRateChanged();
    }

    /**
     * Called by any of the child monitors to indicate the state has changed
     * @param newState the new state
     */
    protected void healthStateHasChanged(int newState) {
        // Inside a tunnel, state changes go only to the tunnel and the parent is not told. Only an
        // interface with no tunnel reports upward.
        if (m_tunnel != null)
            m_tunnel.childHealthStateHasChanged();
        else
            super.healthStateHasChanged(newState);
    }

    /**
     * Gets the VPN visible children of the tunnel this interface belongs to, i.e. the
     * other VPN endpoint interfaces on the other side of the Tunnel
     * @param clientVisibility Any of the flags from ClientHealthObjectIfc; with flag 4 the
     * children are returned even when the tunnel is disabled
     * @return An array of ClientHealthObjectIfc objects, never null
     */
    private ClientHealthObjectIfc[] getVpnVisibleChildren(int clientVisibility) {
        ClientHealthObjectIfc[] children = null;
        MonitoredVPNTunnelIfc vpn = m_tunnel;
        if (vpn != null) {
            // Flag 4 returns the tunnel's children even when the tunnel is disabled. Any other
            // flag needs an enabled tunnel.
            if (vpn.isEnabled() || (clientVisibility == ALL_PLUS_NON_MONITORED))
                children = vpn.getClientVisibleChildren(CHILD_MONITOR,
                        clientVisibility);
        }

        if (children == null)
            children = new ClientHealthObjectIfc[]{};

        return children;
    }

    /**
     * Gets the Client visible children of this object
     * @param childType the type of children to return
     * @param clientVisibility Any of the flags from ClientHealthObjectIfc.  For monitored items
     * this is typically a combination of whether the items are Enabled
     * @return An array of ClientHealthObjectIfc objects of children, the VPN children first. No null children are allowed.
     */
    public ClientHealthObjectIfc[] getClientVisibleChildren(byte childType, int clientVisibility) {
        ClientHealthObjectIfc[] vpnChildren;
        ClientHealthObjectIfc[] children = super.getClientVisibleChildren(childType, clientVisibility);

        if (children == null)
            children = new ClientHealthObjectIfc[]{};

        // VPN children are added only for child type 4 with visibility 1 or 4. getLiveHealth asks
        // with 2, so the other endpoint is left out of live health.
        if ((childType == CHILD_MONITOR) && (clientVisibility == HEALTH_BAR) ||
                (childType == CHILD_MONITOR) && (clientVisibility == ALL_PLUS_NON_MONITORED)) {
            vpnChildren = getVpnVisibleChildren(clientVisibility);
        } else {
            vpnChildren = new ClientHealthObjectIfc[]{};
        }

        int nChildren = children.length;
        int nVpnChildren = vpnChildren.length;
        int nAllChildren = nChildren + nVpnChildren;
        ClientHealthObjectIfc[] allChildren = new ClientHealthObjectIfc[nAllChildren];
        // VPN children come first. For example, 2 VPN and 3 own children give 5 entries, with the
        // own children at indexes 2 to 4.
        System.arraycopy(vpnChildren, 0, allChildren, 0, nVpnChildren);
        System.arraycopy(children, 0, allChildren, nVpnChildren, nChildren);

        return allChildren;
    }

    public HealthValue getLiveHealth() {
        ClientHealthObjectIfc[] children = getClientVisibleChildren(CHILD_MONITOR, WHATS_WRONG);
        MonitorIfc[] monitors = new MonitorIfc[children.length];
        for (int m = monitors.length - 1; m >= 0; m--) {
            // Every visible child must be a MonitorIfc, or this cast throws.
            monitors[m] = (MonitorIfc) children[m];
        }

        return m_healthCalc.calculateHealth(monitors);
    }

    /**
    * Gets the type of this health object
    * @return the VPN endpoint type
    */
    public int getType() {
        return MO_VPN_INTERFACE;
    }

    public HealthObjectIfc findChild(HealthObjectID id) {
        HealthObjectIfc ho = null;

        // Any id type other than 10 is reported and null is returned.
        if (id.getType() != 10)
            reportBadFindChildType(id);
        else {
            // Monitors are attached lazily on the first lookup
            if (!areMonitorsAttached())
                SDToolkit.getMOM().getFactory().attachVPNMonitors((MonitoredUnitIfc) getClientParent(),
                        this,
                        m_vpnInfo,
                        getConfiguredVPNInfo());

            // The monitor is looked up by its id among type 4 children, after any lazy attachment
            // above.
            ho = findChild(id.getMonitorID(), CHILD_MONITOR);
        }

        return ho;
    }

    /**
     * Get the persistent id of this object
     * @return The ifIndex of the configured VPN interface
     */
    public PersistentID getPersistentID()
    {
        // A new id is built from the configured ifIndex on every call.
        return new IfIndex(m_configuredVPNInfo.getIfIndex());
    }

    /**
     * The persistent id cannot be set for this object; an error is logged instead
     * @param id ignored
     */
    public void setPersistentID(PersistentID id)
    {
        if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR, Debug.getDebugMessage("PersistentIDCannotBeSet"));
        }
    }


    /**
    * Gets the health object id for this health object, based on the parent id with
    * the type and port id of this interface
    */
    public HealthObjectID getHealthObjectID()
    {
        // The id is built from the parent's id and cached. If the parent has none yet, null is
        // returned and the next call tries again.
        HealthObjectID hoid = getCachedHealthObjectID();

        if (hoid == null) {
            hoid = getParentHealthObjectID();
            if (hoid != null) {
                hoid.setType(10);
                hoid.setPortID(getPersistentID());
                setHealthObjectID(hoid);
            }
        }

        return hoid;
    }
}
