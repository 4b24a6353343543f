package com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors;

import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractLinkAvailabilityMonitor;

/**
 * <p>Title: EthernetLinkAvailabilityMonitor</p>
 * <p>Description: The class that monitors link availability for an ethernet link.
 */



public class EthernetLinkAvailabilityMonitor extends AbstractLinkAvailabilityMonitor 
{

	private static final String m_resources = "com/calvavex/wsd/tns/server/models/ports/health/ethernet/monitors/LinkAvailability";

	/**
	 * EthernetLinkAvailabilityMonitor - Constructor 
	 */
	public EthernetLinkAvailabilityMonitor() 
	{
		// All behaviour comes from AbstractLinkAvailabilityMonitor. This class only supplies the
		// Ethernet resource path.
		super(m_resources);
	}
}
