package com.calvavex.wsd.tns.server.models.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.ServiceMonitorData;

/**
 * Interface used by health calculators for calculating health for ping
 * service monitors.
 */
public interface PingHealthCalculatorIfc extends HealthCalculatorIfc {
    /**
     * Calculates health for a given ping service monitor data
     * 
     * @param data The data to use in the health calculation
     * @return The calculated health value
     */
    public HealthValue calculateHealth(ServiceMonitorData data);
}
