/*
 * Computes a stack's health by passing the monitors and the resettable enumeration straight to
 * SimpleComponentHealthCalculator.calculateHealth and returning its HealthValue unchanged, keeping
 * no state of its own.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.util.data.ResettableEnumerationIfc;

public class StackHealthCalculator implements StackHealthCalculatorIfc
{
	public HealthValue calculateHealth(MonitorIfc[] aMonitors, ResettableEnumerationIfc e)
	{
		return SimpleComponentHealthCalculator.calculateHealth(aMonitors, e);
	}
}
