/*
 * Holds one received trap: source, community, timestamp, trap type, enterprise, and matching
 * arrays of variable OIDs and values.
 */
package com.calvavex.wsd.tns.server.network;

class NWTrap
{
	private NWObjectID m_srcAddr;
	private String m_community;
	private NWTimeticks m_timeStamp;
	private int m_trapType;
	private NWObjectID m_enterprise;

	private NWObjectID[] m_oidList;
	private NWMibVar[] m_valueList;

	NWTrap(NWObjectID srcAddr, String community, NWTimeticks timeStamp, 
				int trapType, NWObjectID enterprise, NWObjectID[] oidList, NWMibVar[] valueList)
	{
		m_srcAddr = srcAddr;
		m_community = community;
		m_timeStamp = timeStamp;
		m_trapType = trapType;
		m_enterprise = enterprise;

		m_oidList = oidList;
		m_valueList = valueList;
	}

	public NWObjectID getSourceAddr()
	{ return m_srcAddr; }

	public String getCommunity()
	{ return m_community; }	

	public NWTimeticks getTimeStamp()
	{ return m_timeStamp; }

	/**
	 * A trap counts as generic exactly when no enterprise OID was given.
	 */
	public boolean isGeneric()
	{ return m_enterprise == null; }

	public int getTrapID()
	{ return m_trapType; }

	public NWObjectID getEnterprise()
	{	return m_enterprise; }

	public int getNumVars()
	{
		int len = 0;
		if (m_oidList != null)
			len = m_oidList.length;

		return len;
	}

	/**
	 * An index at or past the end of the OID array returns null rather than throwing.
	 */
	public NWObjectID getVarOID(int index)
	{
		NWObjectID oid = null;
		if (index < m_oidList.length)
			oid = m_oidList[index];

		return oid;
	}

	/**
	 * Bounds are checked against the value array alone, so if the arrays differ in length an index
	 * can yield an OID but a null value.
	 */
	public NWMibVar getVarValue(int index)
	{
		NWMibVar value = null;
		if (index < m_valueList.length)
			value = m_valueList[index];

		return value;
	}
}
