package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.health.datarep.ConnectionData;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds ConnectionData vectors for links and VPNs. Every start, stop or monitoring type change
 * notifies the objects those entries resolve to.
 */
public abstract class MonitoredDevice extends MonitoredItem 
																			implements MonitoredDeviceIfc {
	/**
	 * Both vectors start empty rather than null, so the report loops can run before any setter is
	 * called. The setters keep the vector they are given, and a null argument would make the next
	 * notification throw.
	 */
	private Vector m_vLinks = new Vector();
	private Vector m_vpns   = new Vector();

	public MonitoredDevice()
	{
		super();
	}

	public void setLinks(Vector vLinks)
	{
		m_vLinks = vLinks;
	}
	
	/**
	 * Returns the connection data of the links of the monitored object.
	 * @return Vector of objects of type ConnectionData
	 */ 	
	public Vector getLinks()
	{
		return m_vLinks;
	}
	
	
	public void setVPNs(Vector vpns)
	{
		m_vpns = vpns;
	}
	
	
	/**
	 * Returns the connection data for all VPNs of which device is a member.
	 * @return Vector of objects of type ConnectionData
	 */ 	
	public Vector getVPNs()
	{
		return m_vpns;
	}
	

	public void stopMonitoring(int reason)
	{
		// The base state changes first, so the notified links and VPNs see the new status.
		super.stopMonitoring(reason);
	// Propagate status change to related objects
	  reportStatusChangeToLinks();  // propagate status change to related links
	  reportStatusChangeToVPNs();  // propagate status change to related VPNs
	}

	public void startMonitoring()
	{
		super.startMonitoring();
		// Propagate status change to related objects
		reportStatusChangeToLinks();  // propagate status change to related links
		reportStatusChangeToVPNs();  // propagate status change to related VPNs
	}

	public void setMonitoringType(int type)
	{
		super.setMonitoringType(type);
		// Propagate status change to related objects
		reportStatusChangeToLinks();  // propagate status change to related links
		reportStatusChangeToVPNs();  // propagate status change to related VPNs
	}

	private synchronized void reportStatusChangeToLinks()
	{
		ConnectionData       connInfo;

		for (Enumeration e = getLinks().elements(); e.hasMoreElements(); )
		{
			connInfo = (ConnectionData)e.nextElement();
			DRItemID objectId = connInfo.getID();
			// Ids the MOM no longer resolves are skipped rather than treated as errors.
			BaseMonitoredConnectionIfc link = (BaseMonitoredConnectionIfc) SDToolkit.getMOM().getMonitoredObject(objectId);
			if (link != null) {
				link.connectionEndStatusChanged(this);
			}
		}
	}
	
	
	private synchronized void reportStatusChangeToVPNs()
	{
		ConnectionData  connInfo;

		for (Enumeration e = getVPNs().elements(); e.hasMoreElements(); )
		{
			connInfo = (ConnectionData)e.nextElement();
			DRItemID objectId = connInfo.getID();
			// Each VPN entry must resolve to a MonitoredVPNTunnelIfc, or the cast fails.
			MonitoredVPNTunnelIfc tunnels = (MonitoredVPNTunnelIfc) SDToolkit.getMOM().getMonitoredObject(objectId);
			if (tunnels != null) {
				tunnels.connectionEndStatusChanged(this);
			}
		}
	}

}
