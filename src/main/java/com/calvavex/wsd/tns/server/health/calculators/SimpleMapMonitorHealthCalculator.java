package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;

public class SimpleMapMonitorHealthCalculator implements MapMonitorHealthCalculatorIfc
{
    public HealthValue calculateHealth(AbstractMonitorData data, HealthMap healthMap)
    {
	// The data must be a SimpleMonitorData or the cast throws. The result is capped at 125 by
	// HealthMap.
	int health = healthMap.map(((SimpleMonitorData)data).getValue(),
				   data.getThreshold());

	HealthValue hv = new HealthValue(health);
	return hv;
    }
}
