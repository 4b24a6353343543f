/*
 * Component health is the worst of its own monitors' normalized result and the live health of each
 * child health object, where a higher value counts as worse.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthTolerance;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.util.data.ResettableEnumerationIfc;

public class SimpleComponentHealthCalculator
{
    /**
     * Child values are used without normalizing. Elements consumed before the call are skipped,
     * because the enumeration is reset only after the loop, which leaves it ready for the next
     * caller.
     */
    public static HealthValue calculateHealth(MonitorIfc[] aMonitors, ResettableEnumerationIfc e)
    {
        boolean anyAvailable = false;

        HealthValue hvWorst = SimpleMonitorListHealthCalculator.calculateHealth(aMonitors);

	while( e.hasMoreElements() )
	{
	    BaseHealthObjectIfc ho = (BaseHealthObjectIfc)e.nextElement();

            HealthValue hv = ho.getHealth(HealthTolerance.LIVE);
            if (hv.isAvailable())
            {
                anyAvailable = true;

                if (!hvWorst.isAvailable() ||
                    hv.getValue() > hvWorst.getValue())
                    hvWorst.setValue(hv.getValue());
            }

            if (anyAvailable)
		hvWorst.setValue(hvWorst.getValue());
	}

	e.reset();

	return hvWorst;
    }
}
