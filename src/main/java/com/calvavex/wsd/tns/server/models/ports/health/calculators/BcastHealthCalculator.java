/*
 * Turns a port's non-unicast packet count into a health value. The monitor data is cast to the
 * broadcast data type, so any other type throws ClassCastException. The HealthMap then maps the
 * count against the monitor's threshold to an int.
 */
package com.calvavex.wsd.tns.server.models.ports.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractBcastMonitor;

public class BcastHealthCalculator implements MapMonitorHealthCalculatorIfc {
    
    public HealthValue calculateHealth(AbstractMonitorData data, HealthMap healthMap) {
        AbstractBcastMonitor.BcastData d = (AbstractBcastMonitor.BcastData)data;
        int health = healthMap.map(d.getNonUnicasts(), data.threshold);
        
        HealthValue hv = new HealthValue(health);
        return(hv);
    }
}
