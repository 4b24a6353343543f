package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.LinkHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.WildCardID;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class acts as a health stub for the VPN Tunnel Info, the health manager
 * sees this tunnel as a connection between the endpoints since it is known to be
 * there even if the MDs do not admit to knowing about the tunnel or there
 * is no MDs at either end.
 */
public class MonitoredVPNTunnel extends MonitoredItem
        implements MonitoredVPNTunnelIfc
{
    private static Logger s_logger = Logger.getLogger(MonitoredVPNTunnel.class.getName());
    
	private DRVPNInfo m_vpnInfo; // Data representation information

	private DRItemID m_id;
	// Probe info
	private ManagedDeviceIfc m_probe1;
	private DRConfiguredVPNInfo m_probe1ConfiguredVPN;
	private ManagedDeviceIfc m_probe2;
	private DRConfiguredVPNInfo m_probe2ConfiguredVPN;
	// End station info
	private DRNodeInfo m_endStation;

	// Probe vpn info
    private ManagedDeviceIfc m_probe;
    /**
     * Chosen together with m_probe, but the setter can replace it on its own.
     */
    private DRConfiguredVPNInfo m_probeVPNInfo;

	private LinkHealthCalculatorIfc m_healthCalc;

	// Name used to identify tunnel on the map
	private String m_mapItemName;

	/**
	 * Create an instance to model a vpn tunnel.
	 *
	 * @param name The name used for the tunnel on the map.
	 * @param id The id of the tunnel to be monitored.
	 * @param vpnInfo The info describing the tunnel.
	 * @param probe1 The first probe that talks to the tunnel.
	 * @param probe1ConfiguredVPNInfo The first probe's view of the tunnel.
	 * @param probe2 The second probe that talks to the tunnel.
	 * @param probe2ConfiguredVPNInfo The second probe's view of the tunnel.
	 * @param endStation The connected device at the tunnel far end,
	 * may be null if no devices found; replaced by the other probe's
	 * node info when a probe end is chosen and the other probe exists.
	 */
	public MonitoredVPNTunnel(String name, DRItemID id, DRVPNInfo vpnInfo, ManagedDeviceIfc probe1,
			DRConfiguredVPNInfo probe1ConfiguredVPNInfo, ManagedDeviceIfc probe2,
			DRConfiguredVPNInfo probe2ConfiguredVPNInfo, DRNodeInfo endStation)
    {
		m_id = id;
		m_vpnInfo = vpnInfo;
		// Set up probes that we know about & the far end if known
		m_probe1 = probe1;
		m_probe1ConfiguredVPN = probe1ConfiguredVPNInfo;
		m_probe2 = probe2;
		m_probe2ConfiguredVPN = probe2ConfiguredVPNInfo;
		m_endStation = endStation;
		// Set once the probes and their VPN info are, so each end's tunnel interface takes the name.
		setMapItemName(name);

		// Must run before the next lines, which read m_probe. m_probe stays null when neither
		// probe1 nor probe2 is given, and then no node info is set.
		chooseProbeEndOfVPNTunnel();
		 // all containing items need this info so set it
    	// now probe set up
        if (m_probe != null)
        {
            setNodeInfo(m_probe.getNodeInfo());
        }

		m_healthCalc = HealthCalculatorFactory.getLinkHealthCalculator(this);
		// Done last so each end interface is handed a tunnel whose probe, node info and calculator
		// are already set.
		tunnelEnd(probe1, probe1ConfiguredVPNInfo);
		tunnelEnd(probe2, probe2ConfiguredVPNInfo);
    }
    
    /**
     * Selects the device responsible for monitoring traffic in the VPN.
     * The actual vpn info is set as well.
     *
     * It is possible for neither probe to be capable of monitoring the VPN
     * in which case both should be null.
     */
    private void chooseProbeEndOfVPNTunnel()
    {
        switch (getProbeEnd(m_probe1, m_probe1ConfiguredVPN, m_probe2, m_probe2ConfiguredVPN)) 
        {
            // Neither probe exists: m_probe and m_probeVPNInfo stay null and the given end station
            // is kept.
            case 0 :
                if (s_logger.isEnabledFor(Level.ERROR))
                {
                    s_logger.log(Level.ERROR, "No Managed Device For VPN Tunnel " + getItemName());
                }
            break;
            case 1 :
                m_probe = m_probe1;
                // Store the correct probe VPN info
        		m_probeVPNInfo = m_probe1ConfiguredVPN;
                // The far end is taken from the other probe only if it exists; otherwise the
                // constructor's end station stays.
                if (m_probe2 != null)
                {
                    m_endStation = m_probe2.getNodeInfo();
                }
            break;
            case 2 :
                m_probe = m_probe2;
                // Store the correct probe VPN info
        		m_probeVPNInfo = m_probe2ConfiguredVPN;
                if (m_probe1 != null)
                {
                    m_endStation = m_probe1.getNodeInfo();
                }
            break;
        }
    }
    
    /**
     * Remove the tunnel interface for the given vpn info from the given md.
     * @param md The device to remove the tunnel interface from, may be null.
     * @param vpnInfo The device's view of the tunnel.
     */
    private void disconnectVPN(ManagedDeviceIfc md, DRConfiguredVPNInfo vpnInfo)
    {
        // A missing probe end is skipped.
        if (md != null)
        {
            md.removeVPNTunnelInterface(m_vpnInfo.getId(),vpnInfo);
        }
    }
    
    /**
     * Return probe 1.
     * @return ManagedDeviceIfc
     */
    public ManagedDeviceIfc getProbe1()
    {
        return m_probe1;
    }
    
    public DRConfiguredVPNInfo getProbe1ConfiguredVPNInterface()
    {
        return m_probe1ConfiguredVPN;
    }
    
    /**
     * Return probe 2.
     * @return ManagedDeviceIfc
     */
    public ManagedDeviceIfc getProbe2()
    {
        return m_probe2;
    }
    
	public DRInterfaceIfc[] getProbe1Interfaces()
	{
		// Always one element, which is null when probe 1 has no configured VPN info.
		return new DRInterfaceIfc[]{getProbe1ConfiguredVPNInterface()};
	}

	public DRInterfaceIfc[] getProbe2Interfaces()
	{
		return new DRInterfaceIfc[]{getProbe2ConfiguredVPNInterface()};
	}
    
    public DRConfiguredVPNInfo getProbe2ConfiguredVPNInterface()
    {
        return m_probe2ConfiguredVPN;
    }
    
    /**
     * Return probe the VPN is doing the work of which is showing
     * up as health, may be null.
     * @return ManagedDeviceIfc
     */
    public ManagedDeviceIfc getProbe()
    {
        return m_probe;
    }
    
    
    public DRConfiguredVPNInfo getProbeConfiguredVPNInterface()
    {
        return m_probeVPNInfo;
    }
    
    public DRNodeInfo getEndStation()
    {
        return m_endStation;
    }
    
    /**
     * Sets the configured VPN used by the chosen probe.
     * @param vpn The source or target VPN
     */
    public void setProbeConfiguredVPNInterface(DRConfiguredVPNInfo vpn)
    {
        // Does not change which probe is chosen.
        m_probeVPNInfo = vpn;
    }
    
    /**
     * Get the VPNInfo that is associated with this VPN tunnel.
     * @return DRVPNInfo
     */
    public DRVPNInfo getvpnInfo()
    {
        return m_vpnInfo;
    }
    
    /**
     * Method to return the chosen probe's address info.
     * @return DRIpAddressInfo
     */
    public DRIpAddressInfo getAddressInfo()
    {
        // Needs a chosen probe; m_probe is null when neither probe exists.
        return m_probe.getAddressInfo();
    }
    
    /**
     * Method to return the chosen probe's management info.
     * @return DRMgmtInfo
     */
    public DRMgmtInfo getMgmtInfo()
    {
        return m_probe.getMgmtInfo();
    }
    
    public void setMonitors(MonitorIfc[] monitors) 
	{
    	if (s_logger.isEnabledFor(Level.DEBUG))
    	{
    		for (int m=0;m < monitors.length; m++)
    		{
    			s_logger.log(Level.DEBUG,"Adding VPN monitor: " + monitors[m].getClass().getName());
    		}
    	}	
        super.setMonitors(monitors);
    }
    
    public void setMapItemName(String name)
    {
        m_mapItemName = name;
        // Each end is renamed only if both its probe and its configured VPN info are set and it
        // has a matching tunnel interface.
        updateInterfaceVPNName(m_probe1, m_probe1ConfiguredVPN, name);
        updateInterfaceVPNName(m_probe2, m_probe2ConfiguredVPN, name);
    }

    private void updateInterfaceVPNName(ManagedDeviceIfc probe, DRConfiguredVPNInfo vpn, String name)
    {
        // Looks the interface up on the device itself. tunnelEnd and updateVPNEnd resolve a stack
        // to its unit first.
        if (probe != null && vpn != null)
        {
	        MonitoredVPNTunnelInterfaceIfc mi = probe.getVPNTunnelInterface(m_vpnInfo.getId(), vpn);
            if (mi != null)
            {
                mi.setTunnelName(name);
            }
        }
    }

    public String getItemName()
    {
        return m_mapItemName;
    }
    
    public String getItemType()
    {
        return "VPN Tunnel";
    }

	 // Tell v+ we are monitoring it
    public void startMonitoring()
    {
        super.startMonitoring();
        // After super.startMonitoring so the ends are told only once the tunnel itself is
        // monitoring.
        updateVPNEnd(m_probe1, m_probe1ConfiguredVPN, true);
        updateVPNEnd(m_probe2, m_probe2ConfiguredVPN, true);
	    VPNRefreshRateChanged();
    }
    
    public void stopMonitoring(int reason)
    {
        super.stopMonitoring(reason);
	    // Ends are told that monitoring stopped only when the tunnel is disabled. Other stops
	    // leave them marked as monitored.
	    if (isDisabled())
	    {
            updateVPNEnd(m_probe1, m_probe1ConfiguredVPN, false);
            updateVPNEnd(m_probe2, m_probe2ConfiguredVPN, false);
	    }
    }
    
    private void updateVPNEnd(ManagedDeviceIfc device, DRConfiguredVPNInfo confVpnInfo, boolean isMonitoring)
    {
        if (device != null && confVpnInfo != null)
        {
            MonitoredUnitIfc mu = getUnit(device);
            if (mu != null)
            {
                // Tell v+ we are monitoring it
                if (isMonitoring)
                {
                    // The tunnel id must be a DRVPNID, or the cast throws ClassCastException.
                    SDToolkit.getMOM().getFactory().
                        vpnMonitoringStarted(mu, (DRVPNID) m_vpnInfo.getId(), confVpnInfo);
                }
                else
                {
                    SDToolkit.getMOM().getFactory().
                        vpnMonitoringStopped(mu, (DRVPNID) m_vpnInfo.getId(), confVpnInfo);
                }    
                			
            	if (s_logger.isEnabledFor(Level.DEBUG))
            	{
            		s_logger.log(Level.DEBUG,
            				"updateVPNEnd - TELLING CLIENT ABOUT MONITOR CHANGES");
            	}
                // Sent after the factory call so the client, if there is one, sees the changed
                // monitor set.
                if (SDToolkit.getHealthClient() != null) {
                    SDToolkit.getHealthClient().
                            itemMonitorsChanged(mu);
                }
            }
        }
    }

	// Tell the tunnel end interface that it belongs to this tunnel
    private void tunnelEnd(ManagedDeviceIfc device, DRConfiguredVPNInfo confVpnInfo)
    {
        if (device != null && confVpnInfo != null)
        {
            MonitoredUnitIfc mu = getUnit(device);
            if (mu != null)
            {
                MonitoredVPNTunnelInterfaceIfc mi = mu.getVPNTunnelInterface(m_vpnInfo.getId(), confVpnInfo);
                if (mi != null)
				{
                	mi.setTunnel(this);
				}	               
            }
        }
    }
    
    private MonitoredUnitIfc getUnit(ManagedDeviceIfc device)
    {
        MonitoredUnitIfc mu = null;
        // A stack is resolved to its unit 1. Any other non-null device must implement
        // MonitoredUnitIfc or the cast throws. A null device gives null.
        if (device instanceof MonitoredStackIfc)
        {
            mu = ((MonitoredStackIfc) device).getUnit(1);
        }
        else
        {
            mu = (MonitoredUnitIfc) device;
        }
        return mu;
    }
    
	/**
     * Return the ids that alerts for this tunnel fire against: the tunnel
	 * itself, followed by the probe and end station where known. A core
	 * probe is listed before the end station.
     * @return DRItemID[]
     */
    public DRItemID[] getAlertFiringIDs()
    {
        // If a probe is known
        if (m_probe !=null)
        {
            // Example with tunnel T, probe P and end station E: no E gives {T, P}; a core P gives
            // {T, P, E}; a non-core P gives {T, E, P}.
            if (m_endStation == null)
            {
                return new DRItemID[] {getID(),m_probe.getID()};
            }
            else if (m_probe.isCoreDevice())
            {
                return new DRItemID[] {getID(),m_probe.getID(),m_endStation.getId()};
            }
            else
            {
                return new DRItemID[] {getID(),m_endStation.getId(),m_probe.getID()};
            }
        }
        else
        {
            if (m_endStation != null)
            {
                return new DRItemID[] {getID(),m_endStation.getId()};
            }
        }
        return new DRItemID[] {getID()};
    }
	
	public int getType()
	{
		return MO_VPN;
	}
		
	public HealthObjectIfc findChild(HealthObjectID id)
	{
		HealthObjectIfc ho = null;
		// Only ids of type 10 are accepted. The child is searched among type 4 children by monitor
		// id.
		if (id.getType() != 10)
		{
			reportBadFindChildType(id);
		}
		else
		{
			ho = findChild(id.getMonitorID(),CHILD_MONITOR);
			if (ho == null)
			{
				reportBadPathToChild(id);	
			}
		}				
		return ho;
	}
	 
	public static HealthObjectID createHealthObjectID(DRItemID id)
	{
		// A new id is built on every call; getHealthObjectID keeps the result.
		return new HealthObjectID(VPN,id,
				new WildCardID(),new WildCardID(),new WildCardID());
	}
	
	public HealthObjectID getHealthObjectID()
	{
		// Built once, then reused from the cache.
		HealthObjectID hoid = getCachedHealthObjectID();
		if (hoid == null)
		{
			hoid = createHealthObjectID(getID());
			setHealthObjectID(hoid);
		}
		return hoid;
	}
	
	public HealthValue getLiveHealth()
	{
		return m_healthCalc.calculateHealth(getMonitors());		
	}
 	
	public DRNodeInfo getProbeInfo()
	{
	    // Needs a chosen probe, as for getAddressInfo.
	    return getProbe().getNodeInfo();
	}
	
	public DRItemID getID()
	{
		return m_id;
	}

	/**
	 * Called when one of the probe ends has appeared or disappeared.
	 * This may cause monitoring of the tunnel to change.
	 */
	public void connectionEndStatusChanged(MonitoredDeviceIfc connectionEnd)
	{
		// Changes are ignored while the tunnel is disabled.
		if (isEnabled())
		{
			calculateMonitoringType();
		}
	}
	
	protected boolean isProbeEnabled(ManagedDeviceIfc probe)
	{
	    // A non-null probe must have a parent item, or this throws NullPointerException.
	    return probe != null && getProbeItem(probe).isEnabled();
	}
	
	protected boolean isCore(ManagedDeviceIfc probe)
	{
	    return probe != null && getProbeItem(probe).isCoreDevice();
	}
	
	public MonitoredItemIfc getProbeItem(ManagedDeviceIfc probe)
	{
		MonitoredItemIfc mi = null;
		if (probe != null)
		{
		    mi = (MonitoredItemIfc)probe.getParentItem();
		}
		return mi;
	}
	
	public void disconnectLink()
    {
        disconnectVPN(getProbe1(), getProbe1ConfiguredVPNInterface());
        disconnectVPN(getProbe2(), getProbe2ConfiguredVPNInterface());
    }

	public void interfaceRefreshRateChanged()
	{
		// Re-applies the tunnel's own rate so the probes' rates are folded in again.
		setRefreshRate(CHILD_MONITOR, getRefreshRate());
	}
	
	public DRLinkInfo getLinkInfo()
	{
		// A tunnel carries no link info; callers always get null.
		return null;
	}

	public boolean canStopMonitoring(ManagedDeviceIfc probe)
	{
		boolean canStop = false;
		// A disabled tunnel always answers false.
		if (isEnabled())
		{
			ManagedDeviceIfc targetProbe = null;
			// The caller passes a probe's parent item, not the probe. Anything that is not probe
			// 1's item is treated as the probe 2 side, so the other end examined is probe 1.
			if (probe == getProbeItem(getProbe1()))
			{
				targetProbe = getProbe2();
			}
			else
			{
				targetProbe = getProbe1();
			}
			targetProbe = (ManagedDeviceIfc)getProbeItem(targetProbe);
			canStop = !isCore(targetProbe) || !isProbeEnabled(targetProbe);
		}
		return canStop;
	}
	
	 /**
	  * Modify our monitoring by inspecting the probe items.
	  * Leaves monitoring type 0 for type 1 when neither probe is in type 0
	  * and one is enabled; switches to type 0 when either probe is in it.
	  */
	private void calculateMonitoringType()
	{
		// The else branch covers every mode other than 0. Example: mode 1 with probe 2 enabled and
		// in mode 0 gives 0. Mode 0 with neither probe in mode 0 and probe 1 enabled gives 1.
		int newMode = getMonitoringType();
		if (newMode == 0)
		{
			// Neither probe is in health mode
			if (!(isProbeInHealthMode(getProbe1()) || isProbeInHealthMode(getProbe2())))
			{
			    if (isProbeEnabled(getProbe1()) || isProbeEnabled(getProbe2()))
			    {
			        newMode = 1;
			    }
			}
		}
		else
		{
			if (isProbeInHealthMode(getProbe1()) || isProbeInHealthMode(getProbe2()))
			{
				newMode = 0;
			}
		}
		// Only an actual change is applied.
		if (newMode != getMonitoringType())
		{
			applyMonitoringType(newMode,false); 
		}
	}
	
	private boolean isProbeInHealthMode(ManagedDeviceIfc probe)
	{
		if (probe == null)
		{
			return false;
		}
		else
		{
		    // A probe without a parent item, or a null probe, is never in mode 0.
		    MonitoredItemIfc mi = (MonitoredItemIfc)probe.getParentItem();
			if (mi == null)
			{
				return false;
			}
			else
			{
				return mi.isEnabled() && mi.getMonitoringType() == 0;
			}
		}
	}
	
	/**
	 * Is this item dependant on the given item's parent item.
	 */
	public boolean isDependentOn(MonitoredObjectIfc mo)
	{
	    // As we are in a unit/stack now inspect parent item
	    mo = (MonitoredObjectIfc)mo.getParentItem();
	    return isProbeDependentOn(getProbe1(),mo) || isProbeDependentOn(getProbe2(),mo);
	}
	
	/**
	 * Check if the tunnel is dependant upon this mo, it is unless both probes
	 * are real and do not contain this mo.
	 * @param probe Probe to check against the trap source
	 * @param mo Trap source
	 */ 
	private boolean isProbeDependentOn(ManagedDeviceIfc probe, MonitoredObjectIfc mo)
	{
	    boolean isDep = false;
	    // A missing probe counts as a dependency. A tunnel lacking either probe therefore depends
	    // on every object.
	    if (probe == null)
	    {
	        isDep = true;
	    }
	    else
	    {
	        isDep = mo.equals(probe.getParentItem());
	    }
	    return isDep;
	}
	
	public BaseHealthObjectIfc getProbeDevice()
	{
	    return getProbe();
	}
    
    /**
     * Handle refresh rate changes by using the least of either the device
     * probes or what we are to be monitored at, if a probe it not polling
     * it cannot be used.
     */
	protected void setRefreshRate(byte childType, int rate)
    {
	    // Rates for other child types are dropped here and never reach super.
	    if (childType != CHILD_MONITOR)
	    {
	        // Only this child type's rate is handled here
	        return;
	    }
        // Takes the lowest rate among the request and the working probes. Example: request 60,
        // probe 1 working at 30, probe 2 working at 10, gives 10. A probe that is not working is
        // ignored even if its rate is lower.
        rate = compareRefreshRates(getProbe1(), rate);
        rate = compareRefreshRates(getProbe2(), rate);
        super.setRefreshRate(childType, rate);
    }
    
    /**
     * Currently no action is taken on a VPN refresh rate change.
     */
    public void VPNRefreshRateChanged()
    {
    }
    
    private final int compareRefreshRates(ManagedDeviceIfc probe, int rate)
    {
        if (probe != null && probe.isWorking() && probe.getRefreshRate() < rate)
        {
            rate = probe.getRefreshRate();
        }
        return rate;
    }
    
	public DRVPNInfo getVPNInfo()
	{
		if (m_vpnInfo != null)
		{
			return m_vpnInfo;
		}
		// Loaded on first use when no info was given; getID() must then be a DRVPNID. getvpnInfo
		// returns the field without this load.
		m_vpnInfo = getCurrDB().getVPN((DRVPNID)getID());
		return m_vpnInfo;
	}
	
	/**
	 * When changing status also notify both enabled probe devices so their
	 * health is updated.
	 */
	public void childHealthStateHasChanged()
	{
		// The tunnel's own state is updated first; then only enabled, non-null probes are told.
		super.childHealthStateHasChanged();
		if (getProbe1() != null && getProbe1().isEnabled())
		{
			getProbe1().childHealthStateHasChanged();			
		}
		if (getProbe2() != null && getProbe2().isEnabled())
		{
			getProbe2().childHealthStateHasChanged();
		}
	}
		
	 private static DBDatabaseAccessInterface getCurrDB()
	    {
	        CFComponentFactory cf = CFComponentFactory.getComponentFactory();
	        // The component is fetched from the factory on every call.
	        return (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
	    }
	 
	/**
	 * Given a pair of probes that may be participating in a VPN
	 * return which one is best to keep based on which is currently 
	 * working or being monitored etc.
	 * @return int 0 Neither 1 Probe 1 2 Probe 2
	 */
	protected static int getProbeEnd(ManagedDeviceIfc probe1, DRConfiguredVPNInfo vpn1,
	        ManagedDeviceIfc probe2, DRConfiguredVPNInfo vpn2)
	{
		// Easy ones first if one or no probe return the other
		if (probe1 == null && probe2 == null)
		{
			return 0;
		}
		else if (probe1 != null && probe2 == null)
		{
			return 1;
		}
		else if (probe2 != null && probe1 == null)
		{
			return 2;
		}
		else
		{
			// When both VPN infos are usable prefer the enabled probe
			if (vpnInfoUsable(vpn1) && vpnInfoUsable(vpn2))
			{
				boolean probe1Enabled = SDToolkit.getMOM().isMonitoringEnabled(probe1.getNodeInfo().getId());
				boolean probe2Enabled = SDToolkit.getMOM().isMonitoringEnabled(probe2.getNodeInfo().getId());
				
				// Both enabled or both not enabled falls through. Since both infos are usable, the
				// next test cannot decide, so full monitoring settles it.
				if (probe1Enabled && !probe2Enabled)
				{
					return 1;
				}
				else if (probe2Enabled && !probe1Enabled)
				{
					return 2;
				}
			}
			
			// Also take into account whether probes are actually showing 
			// any evidence of being able to show this interface
			if (vpnInfoUsable(vpn1) && !vpnInfoUsable(vpn2))
			{
				return 1;
			}
			else if (vpnInfoUsable(vpn2) && !vpnInfoUsable(vpn1))
			{
				return 2;
			}
			// If nothing to choose ensure we always choose the same one
			else
			{	
				// Otherwise nothing much to choose - but fully monitored is best
				boolean probe1IsFullyMonitored = SDToolkit.getMOM().isDeviceToBeFullyMonitored((DRNodeID)probe1.getNodeInfo().getId());
				boolean probe2IsFullyMonitored = SDToolkit.getMOM().isDeviceToBeFullyMonitored((DRNodeID)probe2.getNodeInfo().getId());
				
				if (probe1IsFullyMonitored && !probe2IsFullyMonitored)
				{
					return 1;
				}
				else if (probe2IsFullyMonitored && !probe1IsFullyMonitored)
				{
					return 2;
				}
				
				// Both fully monitored or both not so result based on HCRMON_ETHERSTATS support
				
				boolean probe1SupportsHCRMON = deviceSupportsProperty(probe1,"SUPPORTS_HCRMON_ETHERSTATS");
				boolean probe2SupportsHCRMON = deviceSupportsProperty(probe2,"SUPPORTS_HCRMON_ETHERSTATS");
				
				if (probe1SupportsHCRMON && !probe2SupportsHCRMON)
				{
					return 1;
				}
				else if (probe2SupportsHCRMON && !probe1SupportsHCRMON)
				{
					return 2;
				}
					
				// If nothing to choose chose item 1 as default
				return 1;
			}	
		}
	}
	
	/**
	 * Return boolean indicating whether the device has the given property
	 * set to true.
	 * @return boolean
	 */
	protected static boolean deviceSupportsProperty(ManagedDeviceIfc device, String property)
	{
	    String value = device.getProperty(property);
	    Boolean supported = null;
	    if (value != null)
	    {
	        // Only "true", in any letter case, gives true; any other text, such as "yes" or "1",
	        // gives false.
	        supported = new Boolean(value);
	    }
	    else
	    {
	        supported = Boolean.FALSE;
	    }
	    return supported;
	}
	
	/**
	 * Return boolean indicating whether given VPNInfo appears to be dead or zero
	 * and will thus be unusable for monitoring.
	 * @return boolean
	 */
	protected static boolean vpnInfoUsable(DRConfiguredVPNInfo confVpnInfo)
	{
		boolean vpnInfoUsable = false;
		// Usable means non-null, neither bandwidth equal to -1, and not flagged dead. A bandwidth
		// of 0 still counts as usable.
		if (confVpnInfo != null && confVpnInfo.getMaximumEgressBandwidth() != -1
				&& confVpnInfo.getMaximumIngressBandwidth() != -1
				&& !confVpnInfo.isDeadVPN())
		{
			vpnInfoUsable = true;
		}
		return vpnInfoUsable;
	}
}
