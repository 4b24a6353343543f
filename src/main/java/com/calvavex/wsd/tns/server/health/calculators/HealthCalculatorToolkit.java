/*
 * Static helpers shared by the calculators. normalize rescales a worst-monitor value against that
 * monitor's warning level, and aggregateState folds the states of several health objects into one.
 */
package com.calvavex.wsd.tns.server.health.calculators;

import com.calvavex.wsd.tns.middleware.health.HealthSourceStateIfc;
import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.health.monitors.MonitorIfc;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.util.data.ResettableEnumeration;

import java.util.Enumeration;

public class HealthCalculatorToolkit implements HealthSourceStateIfc
{

    /**
     * Maps [0, warningLevel) linearly onto [0, 75) and [warningLevel, 100) onto [75, 100), and
     * keeps 100 and above. With warningLevel 60, 80 becomes 75 + (25/40)*20 = 87.5, stored as 87,
     * and 30 becomes 37.
     */
    public static void normalize(HealthValue hv, int warningLevel)
    {
	double hD = hv.getValue();
	double yD = warningLevel;
	double rD = 100;

	double yN = 75;
	double rN = 100;

	if (hD >= rN)
	{
	    // Nothing to do
	} else if (hD >= yD)
	{
	    double yZoneD = rD - yD;
	    double yZoneN = rN - yN;

	    hD = yN + (yZoneN / yZoneD) * (hD - yD);
	} else
	{
	    hD = (hD / yD) * yN;
	}

	hv.setValue((int)hD);
    }


    public static int aggregateState(MonitorIfc[] aMonitors)
    {
	return aggregateState(new ResettableEnumeration(aMonitors), STATE_SELF_DISABLED);
    }

    /**
     * Each element must implement BaseHealthObjectIfc. INITIALISING replaces topState and other
     * states are ignored, so topState comes back when no WORKING or IP_DOWN state is found.
     */
    public static int aggregateState(Enumeration e, int topState)
    {
	while (e.hasMoreElements())
	{
	    BaseHealthObjectIfc ho = (BaseHealthObjectIfc)e.nextElement();

	    int state = ho.getHealth().getState();

	    switch (state)
	    {
	    case STATE_INITIALISING:
		topState = state;
		break;
	    case STATE_WORKING:
	    case STATE_IP_DOWN:
		return state; // These states take precedence
	    default: // No-op
	    }
	}

	return topState;
    }
		
}
