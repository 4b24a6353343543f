/*
 * Turns a port's error and packet counts into a health value. The monitor's helper first turns the
 * counts into an error percent, and the health map then maps that percent with the sample's
 * threshold.
 */
package com.calvavex.wsd.tns.server.models.ports.health.ethernet.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.models.ports.health.ethernet.monitors.AbstractEtherErrorMonitor;

/**
 * Map error percent value to ports ether error health.
 */
public class EtherErrorHealthCalculator
	implements MapMonitorHealthCalculatorIfc
{
	public HealthValue calculateHealth(final AbstractMonitorData data,
                                       final HealthMap map)
	{
        // Only ErrorData is accepted; other monitor data makes this cast throw ClassCastException.
        final AbstractEtherErrorMonitor.ErrorData errData =
            (AbstractEtherErrorMonitor.ErrorData)data;

        // Errors come first and packets second when the percent is computed.
        final int iHealth = map.map(
            AbstractEtherErrorMonitor.getEtherErrorPercent(
                errData.errors, errData.pkts),
            data.threshold);

        return new HealthValue(iHealth);
	}
}
