/*
 * Produces a health value for a modem utilization sample by mapping its rate against the sample
 * threshold through the supplied HealthMap and wrapping the result.
 */
package com.calvavex.wsd.tns.server.models.ras1500.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.models.ras1500.health.monitors.ModemUtilizationData;

public class ModemUtilizationCalculator implements MapMonitorHealthCalculatorIfc {
	/**
	 * @see com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc#calculateHealth(com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData, com.calvavex.wsd.tns.server.health.calculators.HealthMap)
	 */
	public HealthValue calculateHealth(AbstractMonitorData data, HealthMap healthMap) {
		// Other data types fail this cast with ClassCastException, so this calculator can only be
		// paired with monitors whose data is ModemUtilizationData.
		ModemUtilizationData d = (ModemUtilizationData)data;
		int health = healthMap.map(d.getRate(), data.threshold);
		HealthValue hv = new HealthValue(health);
		return(hv);
	}

}
