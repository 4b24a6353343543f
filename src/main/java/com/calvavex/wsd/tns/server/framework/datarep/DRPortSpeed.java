package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.util.data.SpeedInUnits;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * Holds only static helpers and constants, and is never instantiated. Speeds are in bits per
 * second, and the constants are the unit multipliers.
 */
public abstract class DRPortSpeed
{
    /**
     * Static speed multiplier constants
     */
    public static final long UNKNOWN    =  -1;
    public static final long ZERO       =   0;
    public static final long BPS        =   1;
    public static final long KBPS_1     =   1000;
    public static final long MBPS_1     =   KBPS_1 * 1000;
    public static final long MBPS_10    =   MBPS_1 * 10;
    public static final long MBPS_100   =   MBPS_1 * 100;
    public static final long MBPS_155   =   MBPS_1 * 155;
    public static final long MBPS_622   =   MBPS_1 * 622;
    public static final long GBPS_1     =   MBPS_1 * 1000;
    public static final long GBPS_10    =   GBPS_1 * 10;

    public static final String UNKNOWN_FORMAT;

    // Variables used in formatting of port speeds
    private static final String s_bps;
    private static final String s_kbps;
    private static final String s_mbps;
    private static final String s_gbps;

    /**
     * Unit suffixes are loaded once, when the class is initialised, and are shared by every
     * formatting call.
     */
    static
    {
        // Load up the message format from resource file
        ResourceHandler res = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.framework.datarep.DRPortSpeed");

        UNKNOWN_FORMAT = res.getString("IDS_Format_unknown");

        s_bps = res.getString("IDS_Units_bps");
        s_kbps = res.getString("IDS_Units_kbps");
        s_mbps = res.getString("IDS_Units_mbps");
        s_gbps = res.getString("IDS_Units_gbps");
    }

    /**
     * Formats a speed into a human-readable string.
     *
     * @param speed The speed to be formatted.
     * @return Speed in human-readable form.
     */
    public static String formatPortSpeed(long speed)
    {
        // Prints the speed in the largest unit that divides it exactly. 155000000 gives 155 with
        // the Mbps suffix, and 1500000000 gives 1500 Mbps, not a fractional Gbps value.
        long units = getUnitsOfSpeed(speed);

        if (units == UNKNOWN)
        {
            return UNKNOWN_FORMAT;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append(speed / units);

        if (units == GBPS_1)
        {
            buffer.append(s_gbps);
        }
        else if (units == MBPS_1)
        {
            buffer.append(s_mbps);
        }
        else if (units == KBPS_1)
        {
            buffer.append(s_kbps);
        }
        else if (units == BPS)
        {
            buffer.append(s_bps);
        }
        else
        {
            // getUnitsOfSpeed returns only the four units above or UNKNOWN, so this branch covers
            // any unit added there later.
            return UNKNOWN_FORMAT;
        }

        return buffer.toString();
    }

    /**
     * Determines the units and speed in units such that the number of units is integer if possible.
     *
     * @param speed The speed to be split.
     * @return The SpeedInUnits object; is null if the speed is unknown.
     */
    public static SpeedInUnits getSpeedInUnits(long speed)
    {
        long units = getUnitsOfSpeed(speed);

        if (units == UNKNOWN)
        {
            return null;
        }

        // For example, 10000000 becomes (10, MBPS_1).
        return new SpeedInUnits(speed / units, units);
    }

    /**
     * Determines the best speed unit for a speed.
     *
     * @param speed The speed the calculate unit for.
     * @return A unit such that the speed divides by it without rest;
     *         otherwise, if the speed is unknown, returns -1.
     */
    private static long getUnitsOfSpeed(long speed)
    {
        // Zero counts as unknown, so it formats as UNKNOWN_FORMAT and gives a null SpeedInUnits.
        // Only -1 and 0 are caught here; other values go on to the checks, which run from the
        // largest unit down so the largest exact unit wins.
        if (speed == UNKNOWN || speed == ZERO)
        {
            return UNKNOWN;
        }
        else if (speed % GBPS_1 == 0)
        {
            return GBPS_1;
        }
        else if (speed % MBPS_1 == 0)
        {
            return MBPS_1;
        }
        else if (speed % KBPS_1 == 0)
        {
            return KBPS_1;
        }
        else
        {
            return BPS;
        }
    }
}
