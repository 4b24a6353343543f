/*
 * Expresses a simple monitor's reading as a percentage of its threshold.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;

public class SimpleMonitorHealthCalculator implements MonitorHealthCalculatorIfc, MapMonitorHealthCalculatorIfc
{
    public HealthValue calculateHealth(AbstractMonitorData data, HealthMap map)
    {
	return null;
    }

    /**
     * The data must be a SimpleMonitorData, or the cast throws. A negative reading gives 125. A
     * reading of 30 with threshold 40 gives 75, and 45 gives 112, which is reported as 125.
     */
    public HealthValue calculateHealth(AbstractMonitorData data)
    {
	HealthValue value = null;
	double dVal = ((SimpleMonitorData)data).getValue();

	if (dVal < 0.0)
	    value = new HealthValue(125);
	else
	{
	    double threshold = data.threshold;
	    int h = (int)(dVal * 100.0 / threshold);

	    // Anything above 100 is reported as 125
	    if (h > 100)
		h = 125;

	    value = new HealthValue(h);
	}

        return value;
    }
}
