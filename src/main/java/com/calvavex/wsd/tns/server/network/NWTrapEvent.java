/*
 * Carries one trap's details as a command: when the command runs, it hands itself to the target
 * handler given at construction. The two constructors differ only in whether a command queue is
 * passed to the superclass, and both fill every field through init. Generic status is supplied by
 * the caller rather than inferred from a missing enterprise, and the source is an IP address
 * value.
 */
package com.calvavex.wsd.tns.server.network;

import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

public class NWTrapEvent extends CMCommand
{
	private DRIpAddress m_srcAddr;
	private String m_community;
	private NWTimeticks m_timeStamp;
	private int m_trapType;
	private NWObjectID m_enterprise;

	private boolean m_isGeneric;
	private NWObjectID[] m_oidList;
	private NWMibVar[] m_valueList;

	private NWTrapEventInterface m_target;

	public NWTrapEvent(NWTrapEventInterface target, CMCommandQueue queue, DRIpAddress srcAddr, String community, NWTimeticks timeStamp, 
				int trapType, NWObjectID enterprise, boolean isGeneric, NWObjectID[] oidList, NWMibVar[] valueList)
	{
		super(queue);
		init(target, srcAddr, community, timeStamp, trapType, enterprise, isGeneric, oidList, valueList);
	}

	/**
	 * Relies on the superclass's no-argument constructor, so no queue is attached here.
	 */
	public NWTrapEvent(NWTrapEventInterface target, DRIpAddress srcAddr, String community, NWTimeticks timeStamp, 
				int trapType, NWObjectID enterprise, boolean isGeneric, NWObjectID[] oidList, NWMibVar[] valueList)
	{
		init(target, srcAddr, community, timeStamp, trapType, enterprise, isGeneric, oidList, valueList);
	}

	public DRIpAddress getSourceAddr()
	{ return m_srcAddr; }

	public String getCommunity()
	{ return m_community; }	

	public NWTimeticks getTimeStamp()
	{ return m_timeStamp; }

	public boolean isGeneric()
	{ return m_isGeneric; }

	public int getTrapID()
	{ return m_trapType; }

	public NWObjectID getEnterprise()
	{	return m_enterprise; }

	/**
	 * Returns 0 when the OID list is null and the OID array length otherwise. Values are looked up
	 * separately by getVarValue.
	 */
	public int getNumVars()
	{
		int len = 0;
		if (m_oidList != null)
			len = m_oidList.length;

		return len;
	}

	public NWObjectID getVarOID(int index)
	{
		NWObjectID oid = null;
		if (index < m_oidList.length)
			oid = m_oidList[index];

		return oid;
	}

	public NWMibVar getVarValue(int index)
	{
		NWMibVar value = null;
		if (index < m_valueList.length)
			value = m_valueList[index];

		return value;
	}

	/**
	 * The target receives the event only when the command is run, not at construction.
	 */
	public void runCommand()
	{
		// pass the event to the target
		m_target.handleTrapEvent(this);
	}

	/**
	 * Shared by both constructors so the fields are set the same way whether or not a queue is
	 * used. The arrays are stored as given.
	 */
	private void init(NWTrapEventInterface target, DRIpAddress srcAddr, String community, NWTimeticks timeStamp, 
				int trapType, NWObjectID enterprise, boolean isGeneric, NWObjectID[] oidList, NWMibVar[] valueList)
	{
		m_target = target;
		m_srcAddr = srcAddr;
		m_community = community;
		m_timeStamp = timeStamp;
		m_trapType = trapType;
		m_enterprise = enterprise;

		m_isGeneric = isGeneric;
		m_oidList = oidList;
		m_valueList = valueList;
	}
}
