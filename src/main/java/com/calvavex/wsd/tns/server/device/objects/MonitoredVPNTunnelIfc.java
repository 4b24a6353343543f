package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;

/**
 * Adds the VPN-specific view of a monitored connection: the two probe ends, the chosen end and the
 * far end station.
 */
public interface MonitoredVPNTunnelIfc extends BaseMonitoredConnectionIfc
{	
	/**
	 * Returns whether this tunnel can stop monitoring given the probe.
	 * It can stop when the probe at the other end is not a core device
	 * or is not enabled.
	 */
	public boolean canStopMonitoring(ManagedDeviceIfc probe);
	
	/**
	 * Set the name for use on the map view, this should be used if
	 * the tunnel changes name such as when it is estimated or when a user
	 * renames this.
	 * @param name The new map name.
	 */
	public void setMapItemName(String name);
	
	/**
	 * Note the lower-case name. The implementing tunnel returns the stored info and does not load
	 * it from the database when it is null.
	 */
	public DRVPNInfo getvpnInfo();
	
	/**
	 * Return the first Managed Devices information for the tunnel.
	 * Is null until connected.
	 * @return DRConfiguredVPNInfo
	 */
	public DRConfiguredVPNInfo getProbe1ConfiguredVPNInterface();
	
	/**
	 * Return the second Managed Devices information for the tunnel.
	 * Is null until connected.
	 * @return DRConfiguredVPNInfo
	 */
	public DRConfiguredVPNInfo getProbe2ConfiguredVPNInterface();
	
	/**
	 * Return the managed Devices information for the tunnel.
	 * Is null until connected or monitoring a node as an endstation.
	 * @return DRConfiguredVPNInfo
	 */
	public DRConfiguredVPNInfo getProbeConfiguredVPNInterface();
	
	/**
	 * Return the end station device info for the tunnel.
	 * Is null until connected.
	 * @return DRNodeInfo
	 */
	public DRNodeInfo getEndStation();
	
	/**
	 * Sets the configured VPN used by the chosen probe.
	 * @param vpn The source or target VPN
	 */
	public void setProbeConfiguredVPNInterface(DRConfiguredVPNInfo vpn);
}
