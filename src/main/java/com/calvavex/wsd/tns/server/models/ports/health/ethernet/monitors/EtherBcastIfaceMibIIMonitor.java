package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

/** This monitor tells the percentage of received
 *  Multicast/Broadcast packets compared to Unicast ones on the Ethernet wire by using the
 *  MIB-II Interface data.
 */
public class EtherBcastIfaceMibIIMonitor extends AbstractEtherBcastIfaceMibIIMonitor {

	/**
	 * Constructs the monitor object.
	 */
	public EtherBcastIfaceMibIIMonitor() {
		// m_resources is static, so it is available to pass to super before the instance exists.
		super(m_resources);
	}
	
	/** Resource bundle that describes this monitor. */
	private static final String m_resources =
		"com/calvavex/wsd/tns/server/models/ports/health/ethernet/links/monitors/EtherBcast";
}
