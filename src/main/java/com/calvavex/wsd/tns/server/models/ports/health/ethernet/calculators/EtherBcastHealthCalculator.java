/*
 * Turns the broadcast count in a monitor sample into a port health value by passing that count and
 * the sample's threshold to the supplied health map.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.AbstractEtherBcastMonitor;

/**
 * Map bcasts value to ports ether bcast health.
 */
public class EtherBcastHealthCalculator
	implements MapMonitorHealthCalculatorIfc
{
	public HealthValue calculateHealth(final AbstractMonitorData data,
                                       final HealthMap map)
	{
        // The data must be a BcastData instance; any other monitor data makes this cast throw
        // ClassCastException.
        final int iHealth =
            map.map(((AbstractEtherBcastMonitor.BcastData)data).bcasts,
                    data.threshold);

        return new HealthValue(iHealth);
	}
}
