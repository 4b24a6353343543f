/*
 * Computes a trunk's health by handing the monitor array to
 * SimpleMonitorListHealthCalculator.calculateHealth and returning that result as is, with no state
 * kept.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;

public class TrunkHealthCalculator implements TrunkHealthCalculatorIfc
{
	public HealthValue calculateHealth(MonitorIfc[] aMonitors)
	{
		return SimpleMonitorListHealthCalculator.calculateHealth(aMonitors);
	}
}
