package com.calvavex.wsd.tns.server.models.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.ServiceMonitorData;

/**
 * Service health interface
 */
public interface ServiceHealthCalculatorIfc extends MapMonitorHealthCalculatorIfc {
    /**
     * Returns the calculated health for the given service monitor data. There
     * are many different ways that the health can get calculated depending on
     * the returned status and also on the service type.
     * 
     * @param data The monitor data
     * @return The calculated health
     */
    HealthValue calculateHealth(ServiceMonitorData data);
}
