package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilIfaceMibIIMonitor;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilMonitor;

import java.util.Vector;

/** This monitor gets utilisation information from the interfaces table and renders
 *  decisions on the current health */
public abstract class AbstractEtherUtilIfaceMibIIMonitor extends AbstractUtilIfaceMibIIMonitor {

	/** Constructs the ethernet link utilization monitor. */
	public AbstractEtherUtilIfaceMibIIMonitor() {
		// This is the same EtherUtil bundle that the RMON utilisation monitor uses, so both share
		// their resources.
		super("com/calvavex/wsd/tns/server/models/ports/health/ethernet/links/monitors/EtherUtil");
	}

	/** Creates and returns the set of data source clients the original
	 *  UtilIfaceMibIIMonitor that this class subclasses will use.
	 * @param data Data object that this DSC will populate
	 * @see com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilIfaceMibIIMonitor#constructDatasourceClients(com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilMonitor.UtilData)
	 */
	protected Vector constructDatasourceClients(UtilData data) {

        // The vector holds exactly one client, the MIB-II one. It is sized for one and grows by
        // one if more are added.
        Vector v = new Vector(1, 1);

        // this is the client that will interrogate the interfaces table
        v.addElement(new UtilMibIIDSC(this, getInterfaceInfo(), isPortFullDuplex(), data));

		return v;
	}

	/** Base persistent identifier of the Ethernet link utilization monitor. */
	public static final String UTIL_MONITOR_BASE_PERSISTENT_ID = "Ethernet Link Utilization";
}
