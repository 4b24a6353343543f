package com.calvavex.wsd.tns.server.models.ports.health.ethernet.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.calculators.HealthMap;
import com.calvavex.wsd.tns.server.health.monitors.AbstractMonitorData;

/**
 * Implementations scale errors before mapping. For example, with errorsPerPercentage of 10, 50
 * errors count as five percentage points when the map is applied.
 */
public interface EtherErrorHealthCalculatorIfc
{
	/**
	 * Update the health of a given monitor, based on the data passed and any other data contained by the monitor,
	 * using a health value map that indicates how percentage thresholds are translated into the three health value
	 * types. The calculation also utilises a fractional value which indicates how many errors are worth one
	 * percentage point in terms of health to the device.
	 * 
	 * @param data the monitor's new piece of data.
	 * @param percentageMap the threshold values and mappings to health values to use.
	 * @param errorsPerPercentage the number of errors worth one percentage point in health terms.
	 * @return the new health value for the monitor.
	 */
	public HealthValue calculateHealth(AbstractMonitorData data, HealthMap percentageMap, double errorsPerPercentage);
}
