/*
 * Measures how many modem ports on a node are operationally up, as a count and as a percentage of
 * all such ports. setParent finds the node's ports whose ifType is 20 or 48, stores their number
 * in the data and builds one DialInOutUsageDSC per port, all writing into that same data object.
 * Finding, starting and stopping fan out to every client, and each poll resets the threshold
 * ceiling to the port count. A failed fetch or empty poll from any one port self-disables the
 * whole monitor.
 */
package com.calvavex.wsd.tns.server.models.ras1500.health.monitors;

import com.calvavex.wsd.tns.server.device.objects.ManagedDeviceIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredObjectIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.interfc.SDToolkit;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer;
import com.calvavex.wsd.tns.server.health.objects.AbstractHealthObject;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.MonitorHealthDetails;
import com.calvavex.wsd.tns.util.format.Formatter;

import java.util.Vector;

public class DialInOutUsageMonitor extends SimpleMonitorLayer {
	/**
	 * Filled only by setParent. If no port matches, the list stays empty and every fan-out loop
	 * does nothing.
	 */
	private Vector m_clients = new Vector();
	/**
	 * Cached calculator class, loaded by name on the first monitorConstructHealthCalculator call
	 * and reused afterwards.
	 */
	static Class dialInOutUsageCalculatorClass;
	/**
	 * Constructor
	 */
	public DialInOutUsageMonitor() {
		super("com/coms/wsd/tns/server/models/ras1500/health/monitors/DialInOutUsage", new String[] { "connections" });
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.AbstractDSCListener#dataSourceNoDataReturned(com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc, java.lang.Exception)
	 */
	public void dataSourceNoDataReturned(DatasourceClientIfc dsc, Exception e) {
		// One port returning no row disables the monitor for all ports, not just that one.
		setState(STATE_SELF_DISABLED);
	}

	/**
	 * Returns true once all monitors have been initialised
	 * @return	boolean
	 */
	protected boolean isInitialised() {
		// Initialised only when every client reports so; an empty client list counts as
		// initialised.
		boolean ret = true;
		for (int i = 0;i < m_clients.size(); i++) {
			if (!((DatasourceClientIfc)m_clients.elementAt(i)).dscIsInitialised()) {
				ret = false;
				break;
			}
		}
		return(ret);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer#dataSourceFetchComplete(com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc, boolean, java.lang.Exception)
	 */
	public void dataSourceFetchComplete(DatasourceClientIfc client, boolean isSuccess, Exception e) {
		// Only a successful fetch reaches the superclass; a failure from any one client
		// self-disables the monitor.
		if (isSuccess) {
			super.dataSourceFetchComplete(client, isSuccess, e);
		} else {
			setState(STATE_SELF_DISABLED);
		}
	}
	
	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer#monitorStartSources()
	 */
	protected void monitorStartSources() {
		for (int i = 0; i < m_clients.size(); i++) {
			((DatasourceClientIfc)m_clients.elementAt(i)).dscStartMonitoring();
		}
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer#monitorStopSources()
	 */
	protected void monitorStopSources() {
		for (int i = 0; i < m_clients.size(); i++) {
			((DatasourceClientIfc)m_clients.elementAt(i)).dscStopMonitoring();
		}
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer#monitorNewMonitorData()
	 */
	public AbstractMonitorData monitorNewMonitorData() {
		DialInOutUsageData dud = new DialInOutUsageData();
		dud.setClientHealthObjectIfc(this);
		return(dud);
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer#monitorGetRawValue(AbstractMonitorData, boolean)
	 */
    public Object monitorGetRawValue(AbstractMonitorData data, boolean smart) { return(new Integer(((DialInOutUsageData)data).m_usedConnections)); }

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer#monitorFindSources()
	 */
	public void monitorFindSources() {
		for (int i = 0; i < m_clients.size(); i++) {
			((DatasourceClientIfc)m_clients.elementAt(i)).dscFindSource();
		}
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer#monitorNewPolledData(com.calvavex.wsd.tns.server.health.monitors.DatasourceClientIfc)
	 */
	public void monitorNewPolledData(DatasourceClientIfc dsc) {
		AbstractHealthObject ho = (AbstractHealthObject)getParent();
		int status = ho.getState();
		
		if (status == 3) { /* when UNKNOWN, set to AVAILABLE */
			setState(STATE_WORKING);
		}
		
		// Example: with 8 matching ports, the maximum threshold becomes 8. If the threshold
		// configuration is 0, the default is also set to 8; otherwise a custom threshold of 10 is
		// lowered to 8 and one of 5 is kept.
		setMaximumThreshold(((DialInOutUsageData)monitorGetMonitorData()).m_connections);
		if (getThresholdConfiguration() == 0) {
			setDefaultThreshold(((DialInOutUsageData)monitorGetMonitorData()).m_connections);
		} else if (getCustomThreshold() > getMaximumThreshold()) {
			setCustomThreshold(getMaximumThreshold());
		}
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer#monitorConstructHealthCalculator()
	 */
	protected MapMonitorHealthCalculatorIfc monitorConstructHealthCalculator() {
		// The class is looked up by name once and cached. A missing class surfaces as
		// NoClassDefFoundError from loadClass.
		return(HealthCalculatorFactory.getMapMonitorHealthCalculator(this, dialInOutUsageCalculatorClass == null ? (dialInOutUsageCalculatorClass = loadClass("com.calvavex.wsd.tns.server.models.ras1500.health.calculators.DialInOutUsageCalculator")) : dialInOutUsageCalculatorClass));
	}

	/**
	 * @see com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorLayer#setParent(com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc)
	 */
	public void setParent(BaseHealthObjectIfc parent) {
		// The superclass must record the parent first, because each client's dscCreateHome reaches
		// the node through the listener's parent.
		super.setParent(parent);
		
		// The parent must be a MonitoredObjectIfc and its own parent a ManagedDeviceIfc, or the
		// casts here and below throw.
		DRNodeInfo node = ((MonitoredObjectIfc)parent).getNodeInfo();
		Vector v = getModemConnections(node);
		((DialInOutUsageData)getData()).m_connections = v.size();
		
		// Clients are appended without clearing the list, so each call adds one more client per
		// port found. All of them share the single data object from getData().
		for (int i = 0; i < v.size(); i++) {
			m_clients.addElement(new DialInOutUsageDSC(this, (ManagedDeviceIfc)parent.getParent(), (DRPortInfo)v.elementAt(i), (DialInOutUsageData)getData()));
		}
	}

	/**
	 * Get a list of connections
	 * @param node
	 * @return	a list of DRPortInfo objs
	 */
	private Vector getModemConnections(DRNodeInfo node) {
		Vector ports = new Vector();
		// Walks every unit on the node and every port on each unit, keeping only ports whose
		// ifType is 20 or 48. The result follows unit order, then port order, as the database
		// returns them.
		Vector units = SDToolkit.getDB().getUnitsOnNode((DRNodeID)node.getId());

		for (int i = 0; i < units.size(); i++) {
			Vector portIds = SDToolkit.getDB().getPortsOnUnit((DRUnitID)units.elementAt(i));
			for (int p = 0; p < portIds.size(); p++) {
				DRPortInfo port = SDToolkit.getDB().getPort((DRPortID)portIds.elementAt(p));
				if (port.getIfType() == 20
					|| port.getIfType() == 48)
					ports.addElement(port);
			}
		}
		return(ports);
	}


	/** Method provideHealthDetails.
	 * @param details
	 * @see AbstractHealthObject#provideHealthDetails(MonitorHealthDetails)
	 */
	protected void provideHealthDetails(MonitorHealthDetails details) {
		super.provideHealthDetails(details);
		// The explanation arguments are the formatted percentage, the up count and the total
		// count, in the same order getParams uses in the data class.
		details.setExplanationDefault(Formatter.format(((DialInOutUsageData)getData()).getValue()),
									  Integer.toString(((DialInOutUsageData)getData()).m_usedConnections),
									  Integer.toString(((DialInOutUsageData)getData()).m_connections));
	}

	/**
	 * Load a class from a given string
	 * @param className
	 * @return	a class object
	 */
	static Class loadClass(String className) {
		// Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
		// helper can be called inside an expression.
		try {
			return(Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw(new NoClassDefFoundError(e.getMessage()));
		}
	}
}
