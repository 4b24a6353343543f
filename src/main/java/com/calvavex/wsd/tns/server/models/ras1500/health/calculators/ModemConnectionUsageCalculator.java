/*
 * Produces a health value for a modem connection usage sample. It maps the util field of the
 * nested ModemUtilData against the sample threshold, then wraps the mapped integer in a new
 * HealthValue.
 */
package com.calvavex.wsd.tns.server.models.ras1500.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.models.ras1500.health.monitors.ModemConnectionUsageMonitor;

public class ModemConnectionUsageCalculator implements MapMonitorHealthCalculatorIfc {
	/* (non-Javadoc)
	 * @see com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc#calculateHealth(com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData, com.calvavex.wsd.tns.server.health.calculators.HealthMap)
	 */
	public HealthValue calculateHealth(AbstractMonitorData data, HealthMap healthMap) {
		// The cast fixes the accepted input type: data from any other monitor throws
		// ClassCastException before anything is mapped.
		ModemConnectionUsageMonitor.ModemUtilData d = (ModemConnectionUsageMonitor.ModemUtilData)data;
		int health = healthMap.map(d.util, data.threshold);
		HealthValue healthValue = new HealthValue(health);
		return(healthValue);
	}
}
