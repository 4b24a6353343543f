/*
 * Turns a dial-in/out usage sample into a health value. It passes the count of operationally up
 * modem ports, not the percentage, to the supplied HealthMap with the sample's threshold, and
 * wraps the mapped integer in a new HealthValue.
 */
package com.calvavex.wsd.tns.server.models.ras1500.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.models.ras1500.health.monitors.DialInOutUsageData;

public class DialInOutUsageCalculator implements MapMonitorHealthCalculatorIfc {
	/**
	 * @see com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc#calculateHealth(com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData, com.calvavex.wsd.tns.server.health.calculators.HealthMap)
	 */
	public HealthValue calculateHealth(AbstractMonitorData data, HealthMap healthMap) {
		// Any data object other than DialInOutUsageData fails here with a ClassCastException,
		// before any mapping happens.
		DialInOutUsageData d = (DialInOutUsageData)data;
		int health = healthMap.map(d.m_usedConnections, data.threshold);
		HealthValue hv = new HealthValue(health);
		return(hv);
	}
}
