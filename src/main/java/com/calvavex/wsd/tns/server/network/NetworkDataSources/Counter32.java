package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.network.NWCounter;
import com.calvavex.wsd.tns.server.network.NWObjectID;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Encapsulates a 32 bit ( Counter32 ) monotonically increasing SNMP value.
 * It provides access to current and previous values,
 * returning deltas between a series of SNMP requests.
 */
public class Counter32 extends MIBDataValue  implements Counter
{
    private long m_value = 0;
    private long m_previousValue = 0;
    private long m_time = 0;
    private long m_previousTime = 0;
    /**
     * Counts up to 2 and then stops, so the byte cannot overflow. Below 2, getDelta() and
     * getRateOfChange() return 0.
     */
    private byte m_numUpdates = 0;


    /**
     * The top of the unsigned 32-bit range, used to work out a delta when the counter wraps.
     */
    public static long WRAP_VALUE = 4294967295L;

    public Counter32(ColumnDesc desc)
    {
        super(desc);
    }

    /**
     * Updates current and previous values with response information from agent.
     *
     * @param vb The new data value.
     * @param sysUpTime the current time
     */
    @Override
    public void update(SNMPVarBind vb, long sysUpTime)
    {
        // A response with the same sysUpTime as the last one is ignored. Otherwise the previous
        // value would be replaced by the current one and the delta would become 0.
        if (sysUpTime == m_time)
        {
            // Ignore duplicate SNMP responses.
            return;
        }

        if (m_numUpdates < 2) 
            ++m_numUpdates;

        // After a reset, previous value and time are zeroed. The static getDelta returns 0 for a
        // zero previous value, so delta and rate read 0 until the next update.
        if (DeviceResetDetector.hasDeviceReset(getDevice(), getReadCommunityString()))
        {
            m_previousValue = 0;
            m_previousTime = 0;
                // If the device has reset, set previous time and value to 0,
                // that way we will return 0s until next update.        
        }
        else
        {
            m_previousValue = m_value;
            m_previousTime = m_time;
        }
        m_time = sysUpTime;
        m_value = ((NWCounter)(vb.getValue())).getLong();
    }

    /**
     * Updates current and previous values with response information from agent.
     * The value is the sum over all of the varbinds returned.
     *
     * @param varBinds The new data value.
     * @param sysUpTime the current time
     */
    @Override
    public void update(Vector varBinds, long sysUpTime)
    {
        if (sysUpTime == m_time)
        {
            // Ignore duplicate SNMP responses, this is important to prevent us
            // from taking into account a value from 2 ago.
            return;
        }

        if (m_numUpdates < 2) 
            ++m_numUpdates;
            // Counts updates up to 2, so that we know when enough updates
            // have occurred to calculate a delta.

        if (DeviceResetDetector.hasDeviceReset(getDevice(), getReadCommunityString()))
        {
            m_previousValue = 0;
            m_previousTime = 0;
                // If the device has reset, set previous time and value to 0,
                // that way we will return 0s until next update.        
        }
        else
        {
            m_previousValue = m_value;
            m_previousTime = m_time;
        }
        m_time = sysUpTime;

        // The value starts from 0, so no matching varbinds leaves it at 0. Each varbind is added
        // once for every column OID it starts with.
        m_value = 0;
        NWObjectID[] cols = ((MIBColumnDesc)m_descriptor).getOIDs();
        for (int i = 0; i < cols.length; ++i)
        {
            Enumeration e = varBinds.elements();
            while (e.hasMoreElements())
            {
                SNMPVarBind vb = (SNMPVarBind) e.nextElement();
                if (vb.getOID().startsWith(cols[i]))
                {
                    m_value += ((NWCounter)(vb.getValue())).getLong();
                }
            }
        }
    }

    /**
     * Calculates the delta between current and previous values, accounting
     * for overflow.
     *
     * @param current   The most recently retrieved value
     * @param prev      The previously retrieved value
     * @return The delta taking account any counter wrap.
     */
    public static long getDelta( long current, long prev )
    {
        long delta = 0;

        // A zero current or previous value is read as unknown, so the delta is 0.
        if ( current == 0 )
            return 0;

        if ( prev == 0 )
            // Don't know the previous clock value, so return 0.
            return 0;

        if (current >= prev)
        {
            delta = current - prev;
        }
        else
        {
            // A wrapped counter is assumed. Example: prev 4,294,967,290 and current 5 give
            // 4,294,967,295 - 4,294,967,285 = 10.
            delta = WRAP_VALUE - (prev - current);
        }
        return delta;
    }

    /**
     * Calculates the delta between current and previous values, accounting
     * for overflow.
     *
     * @return The delta.
     */
    public long getDelta()
    {
        if (m_numUpdates < 2)
        {
            // There have not been sufficient snmp calls made to 
            // calculate a delta or rate of change.
            return 0;
        }
        return getDelta(m_value, m_previousValue);
    }

    /**
     * Calculates the delta between current and previous times.
     *
     * @return The delta in seconds.
     */
    public double getTimeDelta()
    {
        // sysUpTime is in hundredths of a second, and this uses the same wrap handling. Example:
        // 6,000 ticks gives 60.0 seconds.
        return getDelta(m_time, m_previousTime) / 100.0;
    }

    public double getRateOfChange()
    {
        if (m_numUpdates < 2)
        {
            // There have not been sufficient snmp calls made to 
            // calculate a rate of change.
            return 0.0;
        }
        double rate = 0.0;
        double timeDelta = getTimeDelta();

        // Don't know the previous clock value, so return 0.
        if (timeDelta != 0)
        { 
            rate = getDelta() / timeDelta;
        }
        return rate;
    }

    /**
     * Returns the stored value as an 32-bit unsigned quantity.
     */
    public long getValue()
    {
        return m_value;
    }

        public String toString()
        {
        return " Current = " + m_value + " Previous = " +
                   m_previousValue + " Delta = " + getDelta() +
                   " Time delta = " + getTimeDelta() +
                   " Rate = " + getRateOfChange();
    }
}
