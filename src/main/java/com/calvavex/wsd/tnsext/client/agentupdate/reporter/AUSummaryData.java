/*
 * Holds one entry of a combined summary report: a name, IP, type, unit list, requested version and
 * message. All of these start as empty strings except the unit list, which starts as null. Each
 * concrete subclass implements getItemType to return WARNING or INFORMATION.
 */
package com.calvavex.wsd.tnsext.client.agentupdate.reporter;

import java.util.Vector;

/**
 * Container class for summary combined report.
 */
public abstract class AUSummaryData
{
	public static final int WARNING = 0;
	public static final int INFORMATION = 1;

	private String m_name;
	private String m_ip;
	private String m_type;
	private Vector m_unit;
	private String m_requestedVersion;
	private String m_message;

	public AUSummaryData()
	{
		m_name = "";
		m_ip = "";
		m_type = "";
		m_unit = null;
		m_requestedVersion = "";
		m_message = "";
	}

	public abstract int getItemType();

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public String getType()
	{
		return m_type;
	}

	public void setType(String type)
	{
		m_type = type;
	}

	public String getIp()
	{
		return m_ip;
	}

	public void setIp(String ip)
	{
		m_ip = ip;
	}

	public Vector getUnit()
	{
		// Returns null until setUnit has been called.
		return m_unit;
	}

	public void setUnit(Vector unit)
	{
		// Stores a shallow clone, so later adds or removes on the caller's Vector do not change
		// this entry; a null argument throws NullPointerException.
		m_unit = (Vector) unit.clone();
	}

	public String getRequestedVersion()
	{
		return m_requestedVersion;
	}

	public void setRequestedVersion(String requestedVersion)
	{
		m_requestedVersion = requestedVersion;
	}

	public String getMessage()
	{
		return m_message;
	}

	public void setMessage(String message)
	{
		m_message = message;
	}
}
