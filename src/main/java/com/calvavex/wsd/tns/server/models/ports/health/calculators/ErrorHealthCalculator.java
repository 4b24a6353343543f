/*
 * Turns a port's error percentage into a health value. The data must be ErrorData, or the cast
 * throws. The percentage and the monitor's threshold go to the HealthMap, whose int result is
 * wrapped in a HealthValue.
 */
package com.calvavex.wsd.tns.server.models.ports.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.ErrorData;

public class ErrorHealthCalculator implements MapMonitorHealthCalculatorIfc {
    
    public HealthValue calculateHealth(AbstractMonitorData data, HealthMap healthMap) {
        ErrorData d = (ErrorData)data;
        double percent = d.getErrorPercent();
        int health = healthMap.map(percent, data.threshold);
        
        HealthValue hv = new HealthValue(health);
        return(hv);
    }
}
