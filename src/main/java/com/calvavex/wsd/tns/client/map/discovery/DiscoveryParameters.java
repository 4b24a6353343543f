package com.calvavex.wsd.tns.client.map.discovery;

import com.calvavex.wsd.tns.client.dialogs.discowizard.DiscoData;
import com.calvavex.wsd.tns.server.framework.datarep.refresh.DRRefreshDeviceList;
import com.calvavex.wsd.tns.server.inheritedvalues.DiscoveryType;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedDiscoveryValues;
import com.calvavex.wsd.tns.server.inheritedvalues.InheritedMonitoringValueForSubnets;
import com.calvavex.wsd.tns.server.inheritedvalues.MonitoringType;
import com.calvavex.wsd.tns.server.tools.reporter.GeneratedReport;

import java.util.Vector;

/**
 * A simple class to report the discovery options
 * selected by the operator. The task scheduler holds them until the discovery runs, on the
 * server's side in remote mode, so they are serializable.
 */
public class DiscoveryParameters implements java.io.Serializable
{
	/**
	 * If true, discovery required.
	 */
	protected boolean m_doDisco;
	/**
	 * If true, layout required.
	 */
	protected boolean m_doTopo;
	
	/**
	 * Holds LOCAL, HOPS or SUBNETS. Only SUBNETS is public, so callers test the other two modes
	 * through isLocalSubnet and isHops.
	 */
	private int m_mode;
	private static final int LOCAL = 0;
	private static final int HOPS = 1;
	public static final int SUBNETS = 2;
	/**
	 * The number of hops to discover.
	 */
	private int m_numHops;
	/**
	 * The subnets to map.
	 */
	protected Vector m_subnets;
	/**
	 * Optional vector of multiple discovery subnet lists.  If this is null
	 * a single discovery operation is done.  If it is not null, it is a
	 * vector of subnet discovery lists.  Each list will be done sequentially.
	 */
	protected Vector m_multinets;
	/**
	 * If true, all discovered nodes should be monitored.
	 */
	protected boolean m_monitor;
	/**
	 * SNMP read communities for the subnets.
	 * This can be null, in which case the current read community is used.
	 */
	protected String[] m_snmpRead;
	/**
	 * SNMP write communities for the subnets.
	 * This can be null, in which case the current write community is used.
	 */
	protected String[] m_snmpWrite;
	/**
	 * The HTTP username for NBX devices, or null if no NBX devices.
	 */
	protected String m_httpUser;
	/**
	 * The HTTP password for NBX devices, or null if no NBX devices.
	 */
	protected String m_httpPass;
	/**
	 * The type of discovery to perform for multiple subnets.
	 * May be null.
	 */
	protected InheritedDiscoveryValues m_discoveryType;
	
	/**
	 * The monitoring to perform for multiple subnets.
	 * May be null.
	 */
	protected InheritedMonitoringValueForSubnets m_monitoringValues;
	/**
	 * If true, discovering devices with NBX extensions or not.
	 */
	protected boolean m_doNbx;
	/**
	 * Optional list of devices for a refresh discovery operation.
	 */
	protected DRRefreshDeviceList m_refreshList;
	/**
	 * An optional report from a Cisco Works import.
	 */
	protected GeneratedReport m_importReport;
	/**
	 * The number of devices imported in Cisco Works.
	 */
	protected int m_importedDevs;
	/**
	 * The number of problems in importing from Cisco Works.
	 */
	protected int m_importProblems;
	
	/**
	 * Create parameters for discovery and layout
	 * from the data returned by a wizard, or edit dialog.
	 * @param d the discovery data object.
	 */
	public DiscoveryParameters(DiscoData d)
	{
		// A default SNMP or IP phone setting passes null credentials, so the current communities
		// are used. m_isLocal takes precedence over m_isNHops, and if neither is set the mode is
		// SUBNETS. Multiple subnet lists are always null here; they are added later through
		// setMultinets.
		this(true, d.m_discoverLinks, d.m_subnets, null, d.m_monitorHealth,
			d.m_snmpDefault ? null : d.m_read, d.m_snmpDefault ? null : d.m_write,
			d.m_multipleSubnetsHaveNbxPhones,
			d.m_isIpPhoneDefault ? null : d.m_ipPhoneUsername, 
			d.m_isIpPhoneDefault ? null : d.m_ipPhonePassword,
			d.m_isLocal ? LOCAL : d.m_isNHops ? HOPS : SUBNETS, 
			d.m_hops, d.m_multipleSubnetsDiscoveryTypeOptions,
			d.m_monitoringValues);
	}
	
	/**
	 * Create parameters for a refresh of the displayed devices - does
	 * an empty discovery with just a list of devices to discover.
	 */
	public DiscoveryParameters(DRRefreshDeviceList refreshList, Vector subnets,
									GeneratedReport importReport, int importedDevs,
									int importProblems)
	{
		// Refresh with no layout and no monitoring. The refresh and import fields are set after
		// delegation because the private constructor does not take them. A null refreshList leaves
		// isRefreshOperation false.
		this(true, false, subnets, null, false, null, null, false, null, null,
			SUBNETS, 0, 
			new InheritedDiscoveryValues(DiscoveryType.DISCOVER_ALL_DEVICES,
															true),
			new InheritedMonitoringValueForSubnets(true, 
							MonitoringType.FULL_MONITORING));
		m_refreshList = refreshList;
		m_importReport = importReport;
		m_importedDevs = importedDevs;
		m_importProblems = importProblems;
	}
	
	/**
	 * Create parameters to discover and lay out the given subnets.
	 */
	public DiscoveryParameters(Vector subnets)
	{
		// Discovery plus layout with no monitoring and no credentials. The scheduler sets
		// m_monitor directly after construction when it needs monitoring.
		this(true, true, subnets, null, false, null, null, false, null, null,
			SUBNETS, 0,
			new InheritedDiscoveryValues(DiscoveryType.DISCOVER_ALL_DEVICES,
												true),
			new InheritedMonitoringValueForSubnets(true, 
							MonitoringType.FULL_MONITORING));
	}
	
	/**
	 * Create parameters to start discovery/layout only.
	 * @param doDisco true to do discovery, false for layout only.
	 */
	public DiscoveryParameters(boolean doDisco)
	{
		// Layout is always the inverse of discovery, so this never requests both. No subnets are
		// given.
		this(doDisco, !doDisco, null, null, false, null, null, false, null, null,
			SUBNETS, 0,
			new InheritedDiscoveryValues(DiscoveryType.DISCOVER_ALL_DEVICES,
															true),
			new InheritedMonitoringValueForSubnets(true, 
							MonitoringType.FULL_MONITORING));
	}
	
	/**
	 * Create parameters from existing parameters.  This is a copy, 
	 * with changes to follow if required.
	 */
	public DiscoveryParameters(DiscoveryParameters pars)
	{
		// Shallow copy: the subnet vectors, community arrays and inherited value objects are
		// shared with pars, so changing their contents affects both. The refresh list, import
		// report and counts are not copied, so a copy of a refresh is not itself a refresh
		// operation.
		this(pars.m_doDisco, pars.m_doTopo, pars.m_subnets, pars.m_multinets, 
			pars.m_monitor, pars.m_snmpRead, pars.m_snmpWrite, 
			pars.m_doNbx, pars.m_httpUser, pars.m_httpPass,
			pars.m_mode, pars.m_numHops, pars.m_discoveryType, pars.m_monitoringValues);
	}
	
	/**
	 * Create parameters for discovery and layout.
	 */
	private DiscoveryParameters(boolean doDisco, boolean doTopo, Vector subnets, 
			Vector multinets, boolean monitor, String[] snmpRead, String[] snmpWrite, 
			boolean doNbx, String httpUser, String httpPass,
			int mode, int hops, InheritedDiscoveryValues discoveryType,
			InheritedMonitoringValueForSubnets monitoringType)
	{
		// Every constructor ends up here, so each field other than the refresh and import ones is
		// set in this one place.
		m_doDisco = doDisco;
		m_doTopo = doTopo;
		m_subnets = subnets;
		m_multinets = multinets;
		m_monitor = monitor;
		m_snmpRead = snmpRead;
		m_snmpWrite = snmpWrite;
		m_doNbx = doNbx;
		m_httpUser = httpUser;
		m_httpPass = httpPass;
		m_mode = mode;
		m_numHops = hops;
		m_discoveryType = discoveryType;
		m_monitoringValues = monitoringType;
	}
	
	/**
	 * Set the multiple subnet lists.
	 */
	public void setMultinets(Vector multinets)
	{
		m_multinets = multinets;
	}
	
	/**
	 * Report if this is local subnet discovery.
	 */
	public boolean isLocalSubnet()
	{
		return m_mode == LOCAL;
	}
	
	/**
	 * Report if this number of hops discovery.
	 */
	public boolean isHops()
	{
		return m_mode == HOPS;	
	}
	
	/**
	 * Report if this subnets discovery.
	 */
	public boolean isSubnets()
	{
		return m_mode == SUBNETS;
	}
	
	/**
	 * Report if this is a refresh operation.
	 */
	public boolean isRefreshOperation()
	{
		return m_refreshList != null;
	}
	
	/**
	 * Report the number of hops to discover.
	 * @return the number of hops, -1 if not applicable.
	 */
	public int getNumHops()
	{
		// The other constructors store 0 hops, so -1 keeps that value from being mistaken for a
		// hop count outside HOPS mode.
		return m_mode == HOPS ? m_numHops : -1;
	}
	
	/**
	 * Accessor for the import report.  This may be null.
	 */
	public GeneratedReport getImportReport()
	{
		return m_importReport;
	}
	
	/**
	 * Accessor for the imported devices count.
	 */
	public int getImportedDevs()
	{
		return m_importedDevs;
	}

	/**
	 * Accessor for the import problems count.
	 */
	public int getImportProblems()
	{
		return m_importProblems;
	}

	/**
	 * Accessor for the discovery mode.
	 */
	public int getMode()
	{
		return m_mode;
	}
	
	/**
	 * Report on the NBX device participation in this 
	 * discovery.
	 */
	public boolean isDoingNbx()
	{
		return m_doNbx;
	}
}
