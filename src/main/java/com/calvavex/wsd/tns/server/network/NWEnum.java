/*
 * A name/value pair for one enumerated value. m_pos is its index in the owning NWEnumList's
 * value-sorted order; setList sets it and getNext uses it to step to the next entry.
 */
package com.calvavex.wsd.tns.server.network;

import java.io.Serializable;

public class NWEnum implements Serializable {

	static final long serialVersionUID = -5586454152099779373L;
	
	private String m_name;
	private int m_value;
	private int m_pos;

	public NWEnum(String name, int value)
	{
		m_name = name;
		m_value = value;
	}
	
	public String getName()
	{
		return m_name;
	}
	
	public int getValue()
	{
		return m_value;
	}
	
	/**
	 * Formats as name followed by the value in parentheses, e.g. up(1).
	 */
	public String getFullValue()
	{
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(m_name);
		strBuff.append("(");
		strBuff.append(m_value);
		strBuff.append(")");
		return strBuff.toString();
	}
	
	public int getPos()
	{
		return m_pos;
	}
	
	public void setPos(int pos)
	{
		m_pos = pos;
	}
}
