/*
 * Holds one polled modem utilization rate and stores 0.0 in place of NaN or infinite readings, so
 * rates set through setRate are always finite.
 */
package com.calvavex.wsd.tns.server.models.ras1500.health.monitors;

import com.calvavex.wsd.tns.server.health.monitors.SimpleMonitorData;

public class ModemUtilizationData extends SimpleMonitorData
{
    public void setRate(double rate)
    {
        if (!Double.isNaN(rate) && !Double.isInfinite(rate))
        {
            setValue(rate);
        }
        else
        {
            setValue(0.0);
        }
    }

    public double getRate()
    {
        return getValue();
    }
}
