/*
 * Holds the fields of one received trap and its varbinds, each varbind an OID, a value string and
 * an integer type code. Varbinds are kept in a Vector in the order setVarbind adds them, and the
 * getters read them by that position, from 0 to getVarbindCount() - 1.
 */
package com.calvavex.wsd.tns.server.network;

import java.util.Vector;

public class NWTrapServiceProxyInfo
{
	private String m_enterpriseOID;
	private String m_sourceIPAddress;
	private int m_genericTrap;
	private int m_specificTrap;
	private long m_timeTicks;
	private String m_community;
  private Vector m_varbinds = new Vector();
	
  /**
   * Type codes for the type argument of setVarbind.
   */
  static final int VARTYPE_INTEGER = 0;
  static final int VARTYPE_COUNTER = 1;
  static final int VARTYPE_GAUGE = 2;
  static final int VARTYPE_TIMETICKS = 3;
  static final int VARTYPE_STRING = 4;
  static final int VARTYPE_IPADDRESS = 5;
  static final int VARTYPE_OBJECTID = 6;
  static final int VARTYPE_OPAQUE = 7;
      
	public NWTrapServiceProxyInfo()
	{
	}
	
	public String getEnterpriseOID()
	{
		return m_enterpriseOID;
	}

	public void setEnterpriseOID(String enterpriseOID)
	{
		m_enterpriseOID = enterpriseOID;
	}

	public String getSourceIPAddress()
	{
		return m_sourceIPAddress;
	}

	public void setSourceIPAddress(String ipAddress)
	{
		m_sourceIPAddress = ipAddress;
	}
	
	public int getGenericTrap()
	{
		return m_genericTrap;
	}

	public void setGenericTrap(int genericTrap)
	{
		m_genericTrap = genericTrap;
	}

	public int getSpecificTrap()
	{
		return m_specificTrap;
	}

	public void setSpecificTrap(int specificTrap)
	{
		m_specificTrap = specificTrap;
	}
	
	public long getTimeTicks()
	{
		return m_timeTicks;
	}

	public void setTimeTicks(long timeTicks)
	{
		m_timeTicks = timeTicks;
	}
      
	public String getCommunity()
	{
		return m_community;
	}

	public void setCommunity(String community)
	{
		m_community = community;
	}

	public String getVarbindOID(int varbindIndex)
	{
		String oid = null;
		// Vector.elementAt throws ArrayIndexOutOfBoundsException when the index is outside 0 to
		// size - 1, so the null check does not cover bad indexes.
		Varbind varbind = (Varbind)m_varbinds.elementAt(varbindIndex);
		if (varbind != null)
		{
			oid = varbind.m_varbindOID;
		}
		
		return oid;
	}
	
	public String getVarbindValue(int varbindIndex)
	{
		String value = null;
		Varbind varbind = (Varbind)m_varbinds.elementAt(varbindIndex);
		if (varbind != null)
		{
			value = varbind.m_varbindValue;
		}
		
		return value;
	}
	
	public int getVarbindType(int varbindIndex)
	{
		// Returns -1 only for a null entry; setVarbind always stores a new Varbind.
		int type = -1;
		Varbind varbind = (Varbind)m_varbinds.elementAt(varbindIndex);
		if (varbind != null)
		{
			type = varbind.m_varbindType;
		}
		
		return type;
	}
	
	public void setVarbind(String varbindOID, String varbindValue, int varbindValueType)
	{
		Varbind varbind = new Varbind(varbindOID, varbindValue, varbindValueType);
		m_varbinds.addElement(varbind);
	}
	
	public int getVarbindCount()
	{
		return m_varbinds.size();
	}
	
	private class Varbind
	{
		public String m_varbindOID;
		public String m_varbindValue;
		public int m_varbindType;
		
		public Varbind(String varbindOID, String varbindValue, int varbindType)
		{
			m_varbindOID = varbindOID;
			m_varbindValue = varbindValue;
			m_varbindType = varbindType;
		}
	}
}
