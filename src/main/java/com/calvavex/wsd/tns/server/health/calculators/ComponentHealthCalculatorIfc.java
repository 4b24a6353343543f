/*
 * Contract for combining an array of monitors with a resettable enumeration of child health
 * objects into one HealthValue. It takes the same parameters as
 * SimpleComponentHealthCalculator.calculateHealth.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.util.data.ResettableEnumerationIfc;

public interface ComponentHealthCalculatorIfc extends HealthCalculatorIfc
{
    public HealthValue calculateHealth(MonitorIfc[] aMonitors, 
                                       ResettableEnumerationIfc e);
}
