/*
 * Maps the utilization figure in a monitor sample to a health value, using the supplied health map
 * and the sample's own threshold.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.AbstractEtherUtilMonitor;

/**
 * Map utilization value to ports ether utilization FD health.
 */
public class EtherUtilFDHealthCalculator
	implements MapMonitorHealthCalculatorIfc
{
   	/**
   	 * The calculator has no fields, so construction sets nothing up and one instance holds no
   	 * per-sample state.
   	 */
   	public EtherUtilFDHealthCalculator()
    {
        // do nothing
    }

	public HealthValue calculateHealth(final AbstractMonitorData data,
                                       final HealthMap map)
	{
        // The data must be UtilData, or the cast throws ClassCastException.
        final int iHealth =
            map.map(((AbstractEtherUtilMonitor.UtilData)data).util,
                    data.threshold);

        return new HealthValue(iHealth);
	}
}
