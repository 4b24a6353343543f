package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;

/**
 * Derives health from one monitor's reading through a configured HealthMap.
 */
public interface MapMonitorHealthCalculatorIfc extends HealthCalculatorIfc
{
    public HealthValue calculateHealth(AbstractMonitorData monitor,
				       HealthMap healthMap);
}
