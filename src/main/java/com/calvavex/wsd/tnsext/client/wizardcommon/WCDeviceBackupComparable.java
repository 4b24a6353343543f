/*
 * Wraps either a device or a backup so that lists of them can be sorted by device name or by
 * backup time. The constructor takes the name, and for backups the time, and tries to parse the
 * name as a dotted four-part address. compareTo then puts names that parse as addresses after all
 * other names and orders them by number.
 */
package com.calvavex.wsd.tnsext.client.wizardcommon;

import java.util.Date;

public class WCDeviceBackupComparable implements Comparable
{
	protected WCDeviceInfo m_deviceInfo;
	protected WCBackupInfo m_backupInfo;
	public static final int SORT_BY_DEVICE_NAME = 1;
	public static final int SORT_BY_BACKUP_DATE = 2;
	protected int m_sortOption;
	String m_name;
	IpAddress m_ipAddress;
	Date m_date;

	public WCDeviceBackupComparable(Object data, int sortOption)
	{
		m_sortOption = sortOption;
		if (data instanceof WCDeviceInfo)
		{
			m_deviceInfo = (WCDeviceInfo)data;
			m_name = m_deviceInfo.getDisplayName();
		}
		else
		{
			// Anything that is not a WCDeviceInfo is cast here, so other types throw
			// ClassCastException.
			m_backupInfo = (WCBackupInfo)data;
			m_name = m_backupInfo.getDeviceName();
			m_date = m_backupInfo.getBackupTime();
		}
		IpAddress ipaddr = new IpAddress(m_name);
		if (ipaddr.isValid())
			m_ipAddress = ipaddr;
	}

	public Object getData()
	{
		return (m_deviceInfo != null ? m_deviceInfo : m_backupInfo);
	}

	public int compareTo(Object o)
	{
		WCDeviceBackupComparable item2 = (WCDeviceBackupComparable)o;
		int ret = 0;
		if (m_sortOption == SORT_BY_DEVICE_NAME)
		{
			if (item2.m_ipAddress == null && m_ipAddress == null)
			{
				ret = m_name.compareToIgnoreCase(item2.m_name);
				if (ret == 0)
					ret = m_name.compareTo(item2.m_name);
			}
			else if (item2.m_ipAddress != null && m_ipAddress == null)
				ret = -1;
			else if (item2.m_ipAddress == null && m_ipAddress != null)
				ret = 1;
			else
				ret = m_ipAddress.compareTo(item2.m_ipAddress);
		}
		else
		{
			// m_date is set only in the backup branch of the constructor.
			ret = m_date.compareTo(item2.m_date);
		}
		return ret;
	}

	class IpAddress
	{
		private boolean m_bValid = true;
		private long[] m_value;

		public IpAddress(String value)
		{
			if (value.length() == 0)
				m_value = new long[0];
			else
			{
				//-- determine validity
				int dotCount = 0;
				boolean dot = true;
				// Accepts only digits and dots, and rejects a leading dot, two dots in a row or a
				// trailing dot: "1..2" and "1.2." fail.
				for (int i=0;i<value.length() && m_bValid;i++)
				{
					char ch = value.charAt(i);
					if (ch == '.')
					{
						if (dot)
							m_bValid = false;
						dot = true;
						dotCount++;
					}
					else if (ch >= '0' && ch <= '9')
					{
						dot = false;
					}
					else
						m_bValid = false;
				}
				if (dot)
					m_bValid = false;
				//-- convert to m_value array
				if (m_bValid)
				{
					m_value = new long[dotCount+1];
					int pos = dotCount;
					for (int i=value.length()-1;i>=0;i--)
					{
						long factor = 1;
						long digit = 0;
						while (i>=0 && value.charAt(i) != '.')
						{
							digit += (value.charAt(i) - '0') * factor;
							factor *= 10;
							i--;
						}
						m_value[pos] = digit;
						pos--;
					}
				}
			}
			if (m_bValid)
			{
				// Only exactly four parts, each at most 255, count as an address; an empty name
				// has zero parts and is invalid.
				if (m_value.length == 4)
				{
					for (int i=0;i<4;i++)
						if (m_value[i] > 255 || m_value[i] < 0)
						{
							m_bValid = false;
							break;
						}
				}
				else
					m_bValid = false;
			}
		}

		public boolean isValid()
		{
			return m_bValid;
		}

		public int compareTo(IpAddress ipAddr2)
		{
			long[] value2 = ipAddr2.m_value;
			int len = (value2.length < m_value.length) ? value2.length : m_value.length;
			for (int i=0;i<len;i++)
			{
				if (m_value[i] < value2[i])
					return -1;
				else if (m_value[i] > value2[i])
					return 1;
			}
			if (m_value.length < value2.length)
				return -1;
			else if (m_value.length > value2.length)
				return 1;
			else
				return 0;
		}
	}
}
