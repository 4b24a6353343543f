/*
 * Groups devices under a family description and sorts the groups by that description,
 * case-sensitively.
 */
package com.calvavex.wsd.tnsext.client.wizardcommon;

/** Information about a device family type
 *
 */
public class WCDeviceType implements Comparable
{
	////////////////////////////////////////////////////////////////////////////////
	// Members
	protected String m_descr;
	protected WCDeviceInfo[] m_devices;

	////////////////////////////////////////////////////////////////////////////////
	// Constructor
	public WCDeviceType(String descr)
	{
		m_descr = descr;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Public Methods
	public String getDescr()
	{
		return m_descr;
	}

	public void setDevices(WCDeviceInfo[] devices)
	{
		// Stores the caller's array reference, so later changes to that array show through
		// getDevices.
		m_devices = devices;
	}

	public WCDeviceInfo[] getDevices()
	{
		return m_devices;
	}

	public int compareTo(Object o)
	{
		return m_descr.compareTo(((WCDeviceType)o).m_descr);
	}
}
