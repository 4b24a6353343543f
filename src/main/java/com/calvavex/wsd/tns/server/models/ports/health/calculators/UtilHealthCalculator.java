/*
 * Turns a port's utilization into a health value. The data is cast to the utilization data type,
 * so any other type throws ClassCastException. The HealthMap maps the utilization against the
 * monitor's threshold, and the int result is wrapped in a HealthValue.
 */
package com.calvavex.wsd.tns.server.models.ports.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractUtilMonitor;

public class UtilHealthCalculator implements MapMonitorHealthCalculatorIfc {
    
    public HealthValue calculateHealth(AbstractMonitorData data, HealthMap healthMap) {
        AbstractUtilMonitor.UtilData d = (AbstractUtilMonitor.UtilData)data;
        int health = healthMap.map(d.getUtil(), data.threshold);
        
        HealthValue hv = new HealthValue(health);
        return(hv);
    }
}
