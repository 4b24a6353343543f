/*
 * Picks the worst (highest) monitor health and normalizes it against that monitor's warning level.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthTolerance;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;

public class SimpleMonitorListHealthCalculator
{
    /**
     * The first pass considers only the live health of stressed monitors, and ties go to the later
     * monitor. A cached pass over every monitor runs only if hvWorst is still unavailable. Null
     * health values are skipped.
     */
    public static HealthValue calculateHealth(MonitorIfc[] aMonitors)
    {
	HealthValue hvWorst = new HealthValue(0, false);
	// The default warning level of 75 makes normalize leave the value unchanged, so 80 stays 80
	// and 40 stays 40.
	int warningWorst = 75;
	boolean anyAvailable = false;

	HealthValue hv;
	MonitorIfc monitor;
	for (int i=0; i<aMonitors.length; i++)
	{
	    monitor = aMonitors[i];

	    hv = monitor.getHealth(HealthTolerance.LIVE);

	    if (hv != null && hv.isAvailable())
	    {
		anyAvailable = true;
		if (monitor.isStressed())
		{
		    if (hv.getValue() >= hvWorst.getValue())
		    {
			warningWorst = monitor.getWarningHealth();
			hvWorst.setValue(hv.getValue());
		    }
		}
	    }
	}

    	if (!hvWorst.isAvailable())
	{
	    for (int i=0; i<aMonitors.length; i++)
	    {
		monitor = aMonitors[i];

		hv = monitor.getHealth(HealthTolerance.CACHE);

		if (hv != null && hv.isAvailable())
		{
		    anyAvailable = true;
		    if( hv.getValue() > hvWorst.getValue() )
		    {
			warningWorst = monitor.getWarningHealth();
			hvWorst.setValue(hv.getValue());
		    }
		}
	    }
	}

	if (anyAvailable)
		hvWorst.setValue(hvWorst.getValue());

	if (hvWorst.isAvailable())
	    HealthCalculatorToolkit.normalize(hvWorst, warningWorst);

	return hvWorst;
    }
}
