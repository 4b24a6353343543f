/*
 * Records a unit's PoE power limit, average power, peak power and remaining guaranteed power as
 * plain ints, with no checks on units or ranges. equals compares all four values.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;

/**
 * This class represents PoE power information for a unit.
 *
*/
public class DRPoEUnitInfo implements Serializable
{
	static final long serialVersionUID = 9056903242364859070L; 
	
	private int m_limit;
	private int m_averagePower;
	private int m_peakPower;
	private int m_guaranteedPowerRemaining;

	public DRPoEUnitInfo()
	{
		// A default unit reports zero for all four values until the setters fill them in.
		m_limit = 0;
		m_averagePower = 0;
		m_peakPower = 0;
		m_guaranteedPowerRemaining = 0;
	}

	public DRPoEUnitInfo(
			int limit,
			int averagePower,
			int peakPower,
			int guaranteedPowerRemaining)
	{
		m_limit = limit;
		m_averagePower = averagePower;
		m_peakPower = peakPower;
		m_guaranteedPowerRemaining = guaranteedPowerRemaining;
	}

	public boolean equals(Object o)
	{
		DRPoEUnitInfo poeInfo;
		try
		{
			// An object of another type makes the cast fail and returns false. A null argument
			// passes the cast and is caught by the check that follows.
			poeInfo = (DRPoEUnitInfo)o;
		}
		catch (ClassCastException e)
		{
			return false;
		}
		if (poeInfo == null)
		{
			return false;
		}
		// Two units are equal only when all four fields match exactly.
		return (m_averagePower == poeInfo.getAveragePower()) && 
			(m_peakPower == poeInfo.getPeakPower()) && 
			(m_guaranteedPowerRemaining == poeInfo.getGuaranteedPowerRemaining()) && 
			(m_limit == poeInfo.getLimit());
	}

	public int getLimit()
	{
		return m_limit;
	}

	public void setLimit(int limit)
	{
		m_limit = limit;
	}

	public int getAveragePower()
	{
		return m_averagePower;
	}

	public void setAveragePower(int averagePower)
	{
		m_averagePower = averagePower;
	}

	public int getPeakPower()
	{
		return m_peakPower;
	}

	public void setPeakPower(int peakPower)
	{
		m_peakPower = peakPower;
	}

	public int getGuaranteedPowerRemaining()
	{
		return m_guaranteedPowerRemaining;
	}

	public void setGuaranteedPowerRemaining(int guaranteedPowerRemaining)
	{
		m_guaranteedPowerRemaining = guaranteedPowerRemaining;
	}
}
