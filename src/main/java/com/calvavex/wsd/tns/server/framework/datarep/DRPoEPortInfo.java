/*
 * Records one PoE port's mode, profile name, state, power limit and three power readings (average,
 * peak, current). Values come from the full constructor or the setters, with no range checks. Two
 * comparisons are offered. equals matches all seven fields. isEquivalent skips the three readings,
 * so ports with the same settings and status but different measured power count as equivalent.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.Serializable;

/**
 * <h3>Description</h3>
 * 
 * DRPoEPortInfo is a data structure used to store PoE port information.
 *
 *
*/

public class DRPoEPortInfo implements Serializable
{
	static final long serialVersionUID = -6466062818153453465L;
	
	// PoE modes
	public static final int MODE_NOT_GUARANTEED = 0;
	public static final int MODE_GUARANTEED = 1;
	/**
	 * Meant to hold MODE_NOT_GUARANTEED or MODE_GUARANTEED, though setMode accepts any int.
	 */
	private int m_mode;
	private String m_profileName;

	// PoE states
	public static final int STATE_INACTIVE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_FAULT_DENY_LOW_PRIORITY = 2;
	public static final int STATE_FAULT_OVERCURRENT = 3;
	public static final int STATE_FAULT_HARDWARE_FAULT = 4;
	public static final int STATE_FAULT_INVALID_POWERED_DEVICE = 5;
	/**
	 * Meant to hold a STATE_ constant. Values 2 through 5 are the fault states.
	 */
	private int m_state;

	// Power limits and usage
	private int m_limit;
	private int m_averagePowerUsage;
	private int m_peakPowerUsage;
	private int m_currentPowerUsage;
	
	public DRPoEPortInfo()
	{
		m_mode = MODE_NOT_GUARANTEED;
		m_state = STATE_INACTIVE;
		m_limit = 0;
		// The default profile is null. Both comparisons treat two null profiles as matching.
		m_profileName = null;
		m_averagePowerUsage = 0;
		m_peakPowerUsage = 0;
		m_currentPowerUsage = 0;
	}

	public DRPoEPortInfo(
			int mode,
			String profileName,
			int state,
			int limit,
			int averagePowerUsage,
			int peakPowerUsage,
			int currentPowerUsage)
	{
		m_mode = mode;
		m_profileName = profileName;
		m_state = state;
		m_limit = limit;
		m_averagePowerUsage = averagePowerUsage;
		m_peakPowerUsage = peakPowerUsage;
		m_currentPowerUsage = currentPowerUsage;
	}

	public boolean equals(Object o)
	{
		DRPoEPortInfo poeInfo;
		try
		{
			// An object of another type makes the cast fail and returns false. A null argument
			// passes the cast, so it is checked separately below.
			poeInfo = (DRPoEPortInfo)o;
		}
		catch (ClassCastException e)
		{
			return false;
		}
		// A null argument is never equal
		if (poeInfo == null)
		{
			return false;
		}
		// The profile names match when both are null, or both are non-null and equal by value. A
		// null on only one side is a mismatch.
		return (m_averagePowerUsage == poeInfo.getAveragePowerUsage()) && 
			(m_peakPowerUsage == poeInfo.getPeakPowerUsage()) && 
			(m_currentPowerUsage == poeInfo.getCurrentPowerUsage()) && 
			(m_limit == poeInfo.getLimit()) && 
			(m_state == poeInfo.getState()) &&
			(m_mode == poeInfo.getMode()) &&
			((m_profileName == null && poeInfo.getProfileName() == null) || (m_profileName != null && poeInfo.getProfileName() != null && m_profileName.equals(poeInfo.getProfileName())));
	}

	/**
	 * Unlike equals, this ignores the three power readings. For example, two ports with the same
	 * mode, state, limit and profile, but current usage of 3 and 7, give true here and false in
	 * equals.
	 */
	public boolean isEquivalent(DRPoEPortInfo poeInfo)
	{
		if (poeInfo == null)
		{
			return false;
		}
		return (m_limit == poeInfo.getLimit()) && 
			(m_state == poeInfo.getState()) &&
			(m_mode == poeInfo.getMode()) &&
			((m_profileName == null && poeInfo.getProfileName() == null) || (m_profileName != null && poeInfo.getProfileName() != null && m_profileName.equals(poeInfo.getProfileName())));
	}

	public int getMode()
	{
		return m_mode;
	}

	public void setMode(int mode)
	{
		m_mode = mode;
	}

	public String getProfileName()
	{
		return m_profileName;
	}

	public void setProfileName(String profileName)
	{
		m_profileName = profileName;
	}

	public int getLimit()
	{
		return m_limit;
	}

	public void setLimit(int limit)
	{
		m_limit = limit;
	}

	public int getState()
	{
		return m_state;
	}

	public void setState(int state)
	{
		m_state = state;
	}

	public int getAveragePowerUsage()
	{
		return m_averagePowerUsage;
	}

	public void setAveragePowerUsage(int averagePowerUsage)
	{
		m_averagePowerUsage = averagePowerUsage;
	}

	public int getPeakPowerUsage()
	{
		return m_peakPowerUsage;
	}

	public void setPeakPowerUsage(int peakPowerUsage)
	{
		m_peakPowerUsage = peakPowerUsage;
	}

	public int getCurrentPowerUsage()
	{
		return m_currentPowerUsage;
	}

	public void setCurrentPowerUsage(int currentPowerUsage)
	{
		m_currentPowerUsage = currentPowerUsage;
	}
}
