/*
 * MIB-II interface error monitor that hands its resource base path to the superclass and reports
 * itself as directional.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

public class EtherErrorIfaceMibIIMonitor extends
		AbstractEtherErrorIfaceMibIIMonitor {

	private static final String m_resources = "com/calvavex/wsd/tns/server/models/ports/health/ethernet/links/monitors/EtherError";
	
	public EtherErrorIfaceMibIIMonitor() {
		super(m_resources);
	}

	public boolean isDirectional() {
		return true;
	}
}
