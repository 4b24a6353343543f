package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractErrorIfaceMibIIMonitor;

/** Monitors the error packets observed on the Ethernet network using the MIB-II Interface data. */
public abstract class AbstractEtherErrorIfaceMibIIMonitor extends AbstractErrorIfaceMibIIMonitor {
	/**
	 * Constructs the monitor object.
	 * 
	 * @param monitorInfo
	 *            Monitor is set up by parsing this resource bundle
	 */
	public AbstractEtherErrorIfaceMibIIMonitor(String monitorInfo) {
		// This class adds no behaviour; the resource bundle name is passed straight to the MIB-II
		// error monitor base.
		super(monitorInfo);
	}
}
