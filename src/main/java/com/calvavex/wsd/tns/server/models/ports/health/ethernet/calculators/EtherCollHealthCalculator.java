package com.calvavex.wsd.tns.server.models.ports.health.ethernet.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.calculators.MapMonitorHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;
import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;

public class EtherCollHealthCalculator implements MapMonitorHealthCalculatorIfc
{
	/**
	 * Update the health of a given monitor, based on the data passed and any other data contained by the monitor,
	 * using a health value map that indicates how percentage thresholds are translated into the three health value.
	 *
	 * @param data    the monitor's new piece of data.
	 * @param healthMap the threshold values and mappings to health values to use.
	 * @return the new health value for the monitor.
	 */
	public HealthValue calculateHealth(AbstractMonitorData data, HealthMap healthMap)
	{
		// The cast assumes the caller always passes SimpleMonitorData; any other data type throws
		// ClassCastException here.
		SimpleMonitorData d = (SimpleMonitorData) data;

		// The threshold comes from the data object itself, so each monitor's own threshold is used
		// with the shared health map.
		int health = healthMap.map(d.getValue(),data.threshold);
		//
		// create a new value store and return it
		//
		return new HealthValue(health);
	}
}
