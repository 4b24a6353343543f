/*
 * Wraps one backup record with the physical ID of its device and hands its fields to the wizards.
 * Label, device name, file and time come straight from the record. The device IP and comments need
 * the full header, which is fetched from the controller's backup retriever on first use and then
 * reused. Both formatted time strings are built once and cached.
 */
package com.calvavex.wsd.tnsext.client.wizardcommon;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;
import com.calvavex.wsd.tnsext.client.common.Controller;
import com.calvavex.wsd.tnsext.server.configurator.util.BRBackupInfo;
import com.calvavex.wsd.tnsext.server.configurator.util.BRHeader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Stores information about a backup file.
 * The full header is only retrieved when first needed.
 */
public class WCBackupInfo
{
	////////////////////////////////////////////////////////////////////////////////
	// Private Members

	private BRHeader             m_brHeader;
	private BRBackupInfo         m_brBackupInfo;
	private BaseApi_DRPhysicalIDInterface m_physicalID;
	private String               m_longTime;
	private String               m_shortTime;

	////////////////////////////////////////////////////////////////////////////////
	// Constructors

	public WCBackupInfo(BRBackupInfo backupInfo, BaseApi_DRPhysicalIDInterface physID)
	{
		m_brBackupInfo = backupInfo;
		m_physicalID = physID;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Public Methods

	public Date getBackupTime()
	{
		return m_brBackupInfo.getOptime();
	}

	public String getBackupTimeString()
	{
		// Formatted once in the default time zone on the first call; later calls return the cached
		// text even if the default zone changes.
		if (m_shortTime == null)
		{
			SimpleDateFormat formatter = new SimpleDateFormat("d MMM yy");
			formatter.setTimeZone(TimeZone.getDefault());
			m_shortTime = formatter.format(getBackupTime());
		}

		return m_shortTime;
	}

	public String getBackupTimeLongString()
	{
		if (m_longTime == null)
		{
			// Uses the default locale's long date style and short time style.
			DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.SHORT);
			m_longTime = formatter.format(getBackupTime());
		}

		return m_longTime;
	}

	public String getBackupLabel()
	{
		return m_brBackupInfo.getLabel();
	}

	public String getDeviceName()
	{
		return m_brBackupInfo.getDevname();
	}

	public BaseApi_DRPhysicalIDInterface getPhysicalID()
	{
		return m_physicalID;
	}

	public String getBackupFilename()
	{
		return m_brBackupInfo.getBackupFile();
	}

	public String getDeviceIP()
	{
		return getHeader().getIP();
	}

	public String getBackupComments()
	{
		return getHeader().getDescr();
	}

	public BRHeader getHeader()
	{
		// The header is requested only here, so getDeviceIP and getBackupComments pay the
		// retrieval cost on first use; a null result is not cached and is requested again on the
		// next call.
		if (m_brHeader == null)
		{
			m_brHeader = Controller.getInstance().getBackupRetriever().getFullHeader(m_brBackupInfo);
		}

		return m_brHeader;
	}
}
