/*
 * Contract for combining an array of monitors into one HealthValue; the port, link and endstation
 * calculators extend it.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;

public interface MonitorListHealthCalculatorIfc extends HealthCalculatorIfc
{
    public HealthValue calculateHealth(MonitorIfc[] aMonitors);
}
