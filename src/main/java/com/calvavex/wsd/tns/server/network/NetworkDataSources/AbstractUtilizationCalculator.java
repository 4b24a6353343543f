package com.calvavex.wsd.tns.server.network.NetworkDataSources;

/**
 *  Abstract class that performs utilization calculations.
 */
public abstract class AbstractUtilizationCalculator
{
    /**
     * Turns byte and packet counts into an octet count. Packets count when framing bits are
     * included.
     */
    protected abstract double getOctetDelta( double bytesDelta, double pktsDelta,
                                           boolean includeFramingBits );

    protected abstract double getOctetRate( double bytesRateOfChange,
                         double pktsRateOfChange, boolean includeFramingBits );
    /**
     *  Calculates utilization based on delta timeslots.
     *
     *  @param ifSpeed      The speed of the interface in bits per second.
     *  @param bytesDelta   The number of bytes received in the time slot.
     *  @param pktsDelta    The number of packets received in the time slot.
     *  @param includeFramingBits True if framing bits should be considered.
     *  @param timeDelta    The length of the timeslot in hundredths of a
     *                      second, as sysUpTime counts. Can be fractional.
     *                      110 means one second and 100 milliseconds.
     *  @param capUtilization   Whether or not to cap utilization at 100%.
     */
    public double calculateUtilization(long ifSpeed, long bytesDelta, long pktsDelta, 
      boolean includeFramingBits, double timeDelta, boolean capUtilization)
    {
        // A zero time delta or interface speed gives 0.0 rather than dividing by zero.
        if (timeDelta == 0)
        {
            // Cannot calculate utilization if we don't know the time
            // interval, so return 0.0.
            return 0.0;
        }

        // If interface speed is 0, must assume it is unknown, so
        // cannot calculate utilization.  Return 0.0.
        if (ifSpeed == 0)
        {
            return 0.0;
        }

        // Example: an octet delta of 1,000, with timeDelta 1.0 and ifSpeed 8,000,000, gives 1000 *
        // 80000 / 8,000,000 = 10.0.
        double util = (getOctetDelta(bytesDelta, pktsDelta, includeFramingBits) * 80000.0) /
               (timeDelta * ifSpeed);

       
        // Cap the utilization to 100%
        if (capUtilization)
        {
            // Without the cap, results over 100 are returned as they are.
            return util <= 100 ? util : 100.0;
        }

        else
        {
            return util;
        }
    }

    /**
     *  Calculates utilization based on rate information.
     *
     *  @param ifSpeed      The speed of the interface in bits per second.
     *  @param bytesRateOfChange   The number of bytes received per second.
     *  @param pktsRateOfChange    The number of packets received per second.
     *  @param includeFramingBits True if framing bits should be considered.
     *  @param capUtilization   Whether or not to cap utilization at 100%.
     */
    public double calculateUtilization(long ifSpeed,
      double bytesRateOfChange, double pktsRateOfChange,
      boolean includeFramingBits, boolean capUtilization)
    {
        // If interface speed is 0, must assume it is unknown, so
        // cannot calculate utilization.  Return 0.0.
        if (ifSpeed == 0)
        {
            return 0.0;
        }

        // 800 is 8 bits per octet times 100 for a percentage. Example: 125,000 octets/s on a
        // 10,000,000 bps interface gives 125000 * 800 / 10,000,000 = 10.0.
        double util = (getOctetRate(bytesRateOfChange, pktsRateOfChange, 
                         includeFramingBits) * 800.0) / ifSpeed;
        // Cap the utilization to 100%
        if (capUtilization)
        {
            return util <= 100 ? util : 100.0;
        }

        else
        {
            return util;
        }
    }
}
