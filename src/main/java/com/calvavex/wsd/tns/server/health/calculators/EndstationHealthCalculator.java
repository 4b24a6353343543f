/*
 * Default endstation calculator, loaded by name in HealthCalculatorFactory. Endstation health is
 * the normalized worst monitor health that SimpleMonitorListHealthCalculator returns.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;

public class EndstationHealthCalculator implements EndstationHealthCalculatorIfc
{
    public HealthValue calculateHealth(MonitorIfc[] aMonitors)
    {
	return SimpleMonitorListHealthCalculator.calculateHealth(aMonitors);
    }
}
