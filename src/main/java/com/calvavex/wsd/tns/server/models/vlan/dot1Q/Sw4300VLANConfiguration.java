/*
 * Tunes the inherited 802.1Q configuration through hook overrides: aggregation adds all ports,
 * create requests are not combined, acceptable frame type is unsupported, and the port VLAN ID is
 * encoded as a gauge.
 */
package com.calvavex.wsd.tns.server.models.vlan.dot1Q;

import com.calvavex.wsd.tns.server.network.NWGauge;
import com.calvavex.wsd.tns.server.network.NWMibVar;

/**
 * This model element provides the configuration capability for 4300 switches.
 */
public class Sw4300VLANConfiguration extends Dot1QVLANConfiguration
	implements Dot1QConsts
{

	protected boolean addAllPortsInAggregation() {
		return true;
	}
	
	protected boolean canCombineCreateRequests() {
		return false;
	}
	
	protected boolean supportsAcceptableFrameType() {
		return false;
	}
	
	protected NWMibVar getPvidVar(long pvid) {
		NWGauge pvidGauge = new NWGauge();
		pvidGauge.setLong(pvid);
		return pvidGauge;
	}
	
}
