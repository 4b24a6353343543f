package com.calvavex.wsd.tns.server.models.ports.health.monitors;

//
//Monitor threshold-based on number of broadcast and multicast packets for a particular interface.
//<p>
//<b>
//This monitor is designed for interface counters supplied by an interface MIB II  
//</b>
//

public	abstract class AbstractBcastIfaceMibIIMonitor extends AbstractBcastMonitor
{
	//
	//define resource file from which descriptors for configuration are taken
	//
	public AbstractBcastIfaceMibIIMonitor(String resources, String[] units) { super(resources, units); }
	/**
	 * Without units, AbstractBcastMonitor falls back to its own "broadcasts/s" label.
	 */
	public AbstractBcastIfaceMibIIMonitor(String resources) {  super(resources); }
}
