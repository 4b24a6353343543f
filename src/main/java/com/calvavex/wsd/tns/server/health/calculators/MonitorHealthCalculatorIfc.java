/*
 * Contract for deriving a HealthValue from one monitor's data, with no map curve.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;

public interface MonitorHealthCalculatorIfc extends HealthCalculatorIfc
{
    public HealthValue calculateHealth(AbstractMonitorData monitor);
}
