/*
 * Holds one repeater's ifIndex, name and state in tagged ASN.1 holders built by the constructor. A
 * subclass's read fills them from a buffer, and the hub decoder looks entries up by 1-based
 * repeater number or by ifIndex.
 */
package com.calvavex.wsd.tns.server.models.util.accdec.hub;

import com.calvavex.wsd.tns.server.models.util.accdec.ADBuffer;
import com.calvavex.wsd.tns.server.models.util.accdec.ADInteger;
import com.calvavex.wsd.tns.server.models.util.accdec.ADString;

public abstract class HADRepeaterInfo 
{
	// ASN.1 message types
	public static final int RPTR_IF_INDEX = 10;
	public static final int RPTR_NAME = 11;
	public static final int RPTR_STATE = 12;

	// ASN.1 data members
	protected ADInteger m_rptrIfIndex;
	protected ADString m_rptrName;
	protected ADInteger m_enabled;

	public HADRepeaterInfo()
	{
		m_rptrIfIndex = new ADInteger(RPTR_IF_INDEX);
		m_rptrName = new ADString(RPTR_NAME);
		m_enabled = new ADInteger(RPTR_STATE);
	}

	public abstract boolean read(ADBuffer buffer, boolean terminalFormat);

	public int getRptrIfIndex()
	{
		return (int)m_rptrIfIndex.getIntVal();
	}

	public String getRptrName()
	{
		return m_rptrName.getString();
	}

	/**
	 * Returns the raw state integer rather than a boolean, and rptrState passes it through
	 * unchanged.
	 */
	public int isEnabled()
	{
		return (int)m_enabled.getIntVal();
	}
}
