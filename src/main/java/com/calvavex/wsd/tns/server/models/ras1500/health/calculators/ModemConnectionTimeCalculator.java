/*
 * Produces a health value for a modem connection time sample. The HealthMap maps the data's own
 * value against its threshold, and the resulting integer is wrapped in a new HealthValue.
 */
package com.calvavex.wsd.tns.server.models.ras1500.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.models.ras1500.health.monitors.ModemConnectionTimeMonitor;

public class ModemConnectionTimeCalculator implements MapMonitorHealthCalculatorIfc {
	/**
	 * @see com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc#calculateHealth(com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData, com.calvavex.wsd.tns.server.health.calculators.HealthMap)
	 */
	public HealthValue calculateHealth(AbstractMonitorData data, HealthMap healthMap) {
		// The caller must pass the nested ModemConnectionTimeData type. Any other subclass of
		// AbstractMonitorData throws ClassCastException here.
		ModemConnectionTimeMonitor.ModemConnectionTimeData d = (ModemConnectionTimeMonitor.ModemConnectionTimeData)data;
		int health = healthMap.map(d.getValue(), data.threshold);
		HealthValue hv = new HealthValue(health);
		return(hv);
	}
}
