/*
 * Map-based monitor calculator: health is the HealthMap curve's value at the monitor reading, as a
 * percentage of the curve's value at the monitor's threshold.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;

public class SimpleMapMonitorHealthCalculator implements MapMonitorHealthCalculatorIfc
{
    public HealthValue calculateHealth(AbstractMonitorData data, HealthMap healthMap)
    {
	// The result is capped at 125 by HealthMap.
	int health = healthMap.map(data.getValue(),
				   data.getThreshold());

	return new HealthValue(health);
    }
}
