/*
 * Computes health for DNS service-monitor data. Two status and flag combinations are handled here,
 * and all other cases go to the default service calculator, which scales the value against the
 * threshold or maps error statuses to fixed values.
 */
package com.calvavex.wsd.tns.server.models.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.ServiceMonitorData;
import com.calvavex.wsd.tns.server.models.health.monitors.DNSMonitor;

public class DNSHealthCalculator extends DefaultServiceHealthCalculator implements DNSHealthCalculatorIfc {
    public HealthValue calculateHealth(AbstractMonitorData data, HealthMap map) {
        return null;
    }

    public HealthValue calculateHealth(ServiceMonitorData data, DNSMonitor caller) {
        HealthValue value = null;

        // The base class returns null for status 4, so both flag cases are resolved here: flag 5
        // takes the caller's warning health, and any other flag gets 125.
        if (data.status == 4) {
            if (data.serviceFlag == 5) {
                value = new HealthValue(caller.getWarningHealth(data));
            }
            else {
                value = new HealthValue(125);
            }
        }
        else {
            if (data.serviceFlag == 4) {
                value = new HealthValue(caller.getWarningHealth(data));
            }
            else {
                // For example, status 0 with value 50 and threshold 200 gives (50*100)/200 = 25.
                value = super.calculateHealth(data);
            }
        }

        return value;
    }
}
