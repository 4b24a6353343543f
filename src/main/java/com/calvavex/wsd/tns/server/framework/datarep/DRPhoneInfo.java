/*
 * Carries the descriptive fields of one phone: MAC, static IP, user name parts, extension, status,
 * title, department, location, and a type code taken from DRPhoneTypes. A new instance has empty
 * strings and the UNKNOWN type. The copy constructor and clone copy every field reference.
 * getUserName joins the first and last names into one display string.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <h3>Description</h3>
 * DRPhoneInfo simply encapsulates information about a phone.  It is to be
 * used by data modules that need to return this data in an easy to use form.
 *
 *
*/

public class DRPhoneInfo implements DRPhoneTypes, DRCloneable, Serializable
{
	static final long serialVersionUID = 8032046608280446643L;

	// default value of the string fields
	protected static final String DEFAULT_STRING = "";

	private String m_mac;
	private String m_staticIp;
	private String m_firstName;
	private String m_lastName;
	private String m_extNum;
	private String m_status;
	private String m_title;
	private String m_dept;
	private String m_location;
	/**
	 * Meant to hold a DRPhoneTypes constant (UNKNOWN, STANDARD_NBSET, BIZ_NBSET, PCXSET), but the
	 * constructor and setPhoneType store any int unchecked.
	 */
	private int m_phoneType;

	public DRPhoneInfo()
	{
		m_mac = DEFAULT_STRING;
		m_staticIp = DEFAULT_STRING;
		m_firstName = DEFAULT_STRING;
		m_lastName = DEFAULT_STRING;
		m_extNum = DEFAULT_STRING;
		m_status = DEFAULT_STRING;
		m_title = DEFAULT_STRING;
		m_dept = DEFAULT_STRING;
		m_location = DEFAULT_STRING;
		m_phoneType = UNKNOWN;
	}

	public DRPhoneInfo(int phoneType)
	{
		// this() runs first so every string field gets its empty default before the type is
		// replaced.
		this();

		m_phoneType = phoneType;
	}

	public DRPhoneInfo(DRPhoneInfo old)
	{
		// Copies each reference field by field. Because Strings cannot change, the copy and the
		// original cannot affect each other.
		m_mac= old.m_mac;
		m_staticIp = old.m_staticIp;
		m_firstName = old.m_firstName;
		m_lastName = old.m_lastName;
		m_extNum = old.m_extNum;
		m_status = old.m_status;
		m_title = old.m_title;
		m_dept = old.m_dept;
		m_location = old.m_location;
		m_phoneType = old.m_phoneType;
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
	}

	public Object clone()
	{
		return new DRPhoneInfo(this);
	}

	public String getMacAddress()
	{
		return m_mac;
	}

	/**
	 * This setter and the other string setters store null as given. Only getUserName guards
	 * against null parts.
	 */
	public void setMacAddress(String mac)
	{
		m_mac = mac;
	}

	public String getStaticIp()
	{
		return m_staticIp;
	}

	public void setStaticIp(String ip)
	{
		m_staticIp = ip;
	}

	public String getUserFirstName()
	{
		return m_firstName;
	}

	public void setUserFirstName(String firstName)
	{
		m_firstName = firstName;
	}

	public String getUserLastName()
	{
		return m_lastName;
	}

	public void setUserLastName(String lastName)
	{
		m_lastName = lastName;
	}

	public String getExtNum()
	{
		return m_extNum;
	}

	public void setExtNum(String extNum)
	{
		m_extNum = extNum;	
	}

	public String getStatus()
	{
		return m_status;
	}

	public void setStatus(String status)
	{
		m_status = status;
	}

	public String getUserTitle()
	{
		return m_title;
	}

	public void setUserTitle(String title)
	{
		m_title = title;
	}

	public String getUserDept()
	{
		return m_dept;
	}

	public void setUserDept(String dept)
	{
		m_dept = dept;
	}

	public String getUserLocation()
	{
		return m_location;
	}

	public void setUserLocation(String location)
	{
		m_location = location;
	}

	public int getPhoneType()
	{
		return m_phoneType;
	}

	public void setPhoneType(int type)
	{
		m_phoneType = type;
	}

	public String getUserName()
	{
		String firstName = getUserFirstName();
		String lastName = getUserLastName();
		StringBuffer userName = new StringBuffer();
		// A null part is skipped. The final trim removes the space left when the last name is null
		// or empty, and the leading space when the first name is empty. For example, "Ann" and
		// null become "Ann ", then "Ann"; "" and "Lee" become " Lee", then "Lee"; null and null
		// give "".
		if (firstName != null)
		{
			userName.append(firstName);
			userName.append(' ');
		}
		if (lastName != null)
		{
			userName.append(lastName);
		}
		
		return userName.toString().trim();
	}
}
