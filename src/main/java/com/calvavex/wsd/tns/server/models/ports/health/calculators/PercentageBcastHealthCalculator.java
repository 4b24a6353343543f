/*
 * Turns a port's non-unicast traffic share, as a percentage, into a health value. It uses the same
 * percentage shown on graphs and compared with the threshold. The data must be the bidirectional
 * broadcast type, or the cast throws. The HealthMap converts the percentage and threshold to an
 * int health.
 */
package com.calvavex.wsd.tns.server.models.ports.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.models.ports.health.monitors.AbstractBcastMibIIPercentageMonitor;

public class PercentageBcastHealthCalculator implements MapMonitorHealthCalculatorIfc {
    
    public HealthValue calculateHealth(AbstractMonitorData data, HealthMap healthMap) {
        AbstractBcastMibIIPercentageMonitor.BcastBidirectionalData d = 
            (AbstractBcastMibIIPercentageMonitor.BcastBidirectionalData) data;
        int health = healthMap.map(d.getNonUnicastsPercentageForGraphAndThreshold(), data.threshold);
        
        HealthValue hv = new HealthValue(health);
        return(hv);
    }
}
