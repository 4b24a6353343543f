/*
 * Holds a 64-bit counter polled as two 32-bit halves and turns its last two samples into a
 * per-second rate. update picks the halves out of one poll's var binds by OID prefix and shifts
 * the current sample into the previous one. getRateOfChange then combines both halves' deltas.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.network.NWCounter;

import java.util.Enumeration;
import java.util.Vector;

public class HCRMONCounter extends MIBDataValue implements Counter
{
	private long m_lowerValue = 0L; // 32 lower bits
    private long m_upperValue = 0L; // 32 upper bits
	private long m_previousLowerValue = 0L;
	private long m_previousUpperValue = 0L;
	private long m_time = 0L;
	private long m_previousTime = 0L;
	/**
	 * Capped at 2; a rate needs a previous and a current sample.
	 */
	private byte m_numUpdates = 0;

	private static long MULTIPLIER = 4294967296L; // 32 bits
	private static long ERROR_RANGE = 3L;


	public HCRMONCounter(HCRMONColumnDesc desc)
	{
		super(desc);
	}

    public void update(SNMPVarBind value, long timeSinceSysStart)
    {
    	// Not implemented
    }

    public void update(Vector varBinds, long timeSinceSysStart)
	{
		// A sample with the current timestamp is dropped instead of overwriting the previous
		// sample.
		if (timeSinceSysStart == m_time) return;

		long lowerValue = extractLowerValue(varBinds);
		long upperValue = extractUpperValue(varBinds);

		// If high capacity overflow value has decreased slightly,
		// do not allow the values to be overwritten to avoid calculation errors
		if (upperValue < m_upperValue && upperValue > (m_upperValue - ERROR_RANGE))
		{			
			return;
		}

		if (m_numUpdates < 2) m_numUpdates++;

		// After a device reset the previous sample is zeroed, so the next rate is measured from
		// zero.
		if (DeviceResetDetector.hasDeviceReset(getDevice(), getReadCommunityString()))
		{
			m_previousLowerValue = 0L;
			m_previousUpperValue = 0L;
			m_previousTime = 0L;
		}
		else
		{
			m_previousLowerValue = m_lowerValue;
			m_previousUpperValue = m_upperValue;
			m_previousTime = m_time;
		}

		m_time = timeSinceSysStart;
		m_lowerValue = lowerValue;
		m_upperValue = upperValue;
	}

	private long extractLowerValue(Vector varBinds)
	{
		HCRMONColumnDesc colDesc = (HCRMONColumnDesc) m_descriptor;
		long lowerValue = 0L;

		// The first var bind whose OID starts with the lower count OID wins; with no match the
		// half is 0.
		Enumeration e = varBinds.elements();
		while (e.hasMoreElements())
		{
            SNMPVarBind vb = (SNMPVarBind) e.nextElement();
			if (vb.getOID().startsWith(colDesc.getLowerCountOID()))
			{
			    lowerValue = ((NWCounter) vb.getValue()).getLong();
				break;
            }
		}

		return lowerValue;
	}

	private long extractUpperValue(Vector varBinds)
	{
		HCRMONColumnDesc colDesc = (HCRMONColumnDesc) m_descriptor;
		long upperValue = 0L;

		Enumeration e = varBinds.elements();
		while (e.hasMoreElements())
		{
            SNMPVarBind vb = (SNMPVarBind) e.nextElement();
			if (vb.getOID().startsWith(colDesc.getUpperCountOID()))
			{
			     upperValue = ((NWCounter) vb.getValue()).getLong();
				break;
            }
		}

		return upperValue;
	}
	
    public double getRateOfChange()
    {
	    if (m_numUpdates < 2) return 0.0;
	    
	    double rate = 0.0;

        // MIB time is hundredths of seconds        
        double timeDelta = (double) Counter32.getDelta(m_time, m_previousTime) / 100.0;
		if (timeDelta == 0)
		{
			return rate;
		}

		// Example: previous upper 1, lower 4000000000; current upper 2, lower 100; 10 seconds
		// apart. Rate = (4294967296 + 100 − 4000000000) / 10 = 29496739.6 per second, the negative
		// lower delta offset by the upper increment.
		if (m_upperValue >= m_previousUpperValue)
		{
			// Simple case
			// If high capacity overflow value has increased, factor in the change
			rate = ((double) (m_upperValue - m_previousUpperValue) / timeDelta) * MULTIPLIER + 
					((double) (m_lowerValue - m_previousLowerValue) / timeDelta);
					
		}
		else
		{
			// Wrap around edge case
			rate = ((double) (Counter32.WRAP_VALUE - m_previousUpperValue + m_upperValue) / timeDelta) * MULTIPLIER + 
					((double) (m_lowerValue - m_previousLowerValue) / timeDelta);
		}
		
		return rate;
	}
}
