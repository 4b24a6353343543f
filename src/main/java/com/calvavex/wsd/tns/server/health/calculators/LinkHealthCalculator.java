package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;

/**
 * Uses the shared worst-of-monitors rule.
 */
public class LinkHealthCalculator implements LinkHealthCalculatorIfc
{
    public HealthValue calculateHealth(MonitorIfc[] aMonitors)
    {
	return SimpleMonitorListHealthCalculator.calculateHealth(aMonitors);
    }
}
