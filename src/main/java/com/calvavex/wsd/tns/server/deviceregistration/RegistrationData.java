/*
 * Holds what the registration list stores and matches on for one device: serial number, MAC
 * addresses, name, type, contact details, a date, and two flags. One flag says whether the device
 * is registered; the other says whether it should be registered now. Instances are written by Java
 * serialization. Unit index and node ID are transient, so a reloaded copy has 0 and null there.
 * Constructors and setters store references as given, with no checks or copies.
 */
package com.calvavex.wsd.tns.server.deviceregistration;

import com.calvavex.wsd.tns.server.framework.datarep.DRContactInformation;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class RegistrationData implements Serializable
{
	/**
	 * Every element must be a DRMacAddressInfo, because toString here and the matching in
	 * RegisteredDeviceList cast each element to that type.
	 */
	private Vector 					m_macAddresses;
	private DRMacAddress 	  		m_parentMacAddress;
	private String 			  		m_serialNumber;
	private String 					m_name;
	private String 					m_3CNumber;
	private String 					m_deviceType;
	private Date					m_date;
	private DRContactInformation 	m_contactInfo;
	/**
	 * Both boxed flags are set by every constructor and by their setters, and they are read
	 * through booleanValue.
	 */
	private Boolean 				m_isRegistered;
	private Boolean					m_registerNow;
	/**
	 * Not serialized, so it reads 0 after loadList; the same holds for the node ID field below,
	 * which reads null.
	 */
	private transient int 			m_unitIndex;
	private transient DRNodeID 		m_nodeID;
	
	/**
	 * Keeps the caller's Vector itself, so later changes to it show up in this object.
	 */
	public RegistrationData(Vector macAddresses, DRMacAddress parentMacAddress, DRContactInformation contactInfo, String serialNo, 
							String name, String deviceType, String threeCNumber, boolean isRegistered, boolean registerNow,
							int unitIndex, DRNodeID nodeID, Date date)
	{
		m_macAddresses = macAddresses;
		m_parentMacAddress = parentMacAddress;
		m_contactInfo = contactInfo;
		m_serialNumber = serialNo;
		m_name = name;
		m_deviceType = deviceType;
		m_3CNumber = threeCNumber;
		m_isRegistered = new Boolean(isRegistered);
		m_registerNow = new Boolean(registerNow);
		m_unitIndex = unitIndex;
		m_nodeID = nodeID;
		m_date = date;
	}
	
	/**
	 * Wraps the single MAC in a new DRMacAddressInfo inside a new one-element Vector, so matching
	 * and toString handle both constructor forms the same way.
	 */
	public RegistrationData(DRMacAddress macAddress, DRMacAddress parentMacAddress, DRContactInformation contactInfo, String serialNo, 
			String name, String deviceType, String threeCNumber, boolean isRegistered, boolean registerNow,
			int unitIndex, DRNodeID nodeID, Date date)
	{
		m_macAddresses = new Vector();
		m_parentMacAddress = parentMacAddress;
		DRMacAddressInfo macInfo = new DRMacAddressInfo();
		macInfo.setMacAddress(macAddress);
		m_macAddresses.add(macInfo);
		m_contactInfo = contactInfo;
		m_serialNumber = serialNo;
		m_name = name;
		m_deviceType = deviceType;
		m_3CNumber = threeCNumber;
		m_isRegistered = new Boolean(isRegistered);
		m_registerNow = new Boolean(registerNow);
		m_unitIndex = unitIndex;
		m_nodeID = nodeID;
		m_date = date;
	}
	
	public Vector getMacAddresses()
	{
		return m_macAddresses;
	}
	
	public DRMacAddress getParentMacAddress()
	{
		return m_parentMacAddress;
	}
	
	public DRContactInformation getContactInformation()
	{
		return m_contactInfo;
	}
	
	public String getSerialNumber()
	{
		return m_serialNumber;
	}
	
	public String getDeviceName()
	{
		return m_name;
	}
	
	public String getDeviceType()
	{
		return m_deviceType;
	}
	
	public String get3CNumber()
	{
		return m_3CNumber;
	}
	
	public boolean isRegistered()
	{
		return m_isRegistered.booleanValue();
	}
	
	public boolean registerNow()
	{
		return m_registerNow.booleanValue();
	}
	
	public int getUnitIndex()
	{
		return m_unitIndex;
	}
	
	public DRNodeID getNodeID()
	{
		return m_nodeID;
	}
	
	public Date getDate()
	{
		return m_date;
	}
	
	public void setMacAddresses(Vector macAddresses)
	{
		m_macAddresses = macAddresses;
	}
	
	/**
	 * This overload stores the given parent MAC address; the no-argument form reads it back.
	 */
	public void getParentMacAddress(DRMacAddress parentMacAddress)
	{
		m_parentMacAddress = parentMacAddress;
	}
	
	public void setContactInformation(DRContactInformation contactInfo)
	{
		m_contactInfo = contactInfo;
	}
	
	public void setSerialNumber(String serialNo)
	{
		m_serialNumber = serialNo;
	}
	
	public void setDeviceName(String name)
	{
		m_name = name;
	}
	
	public void setDeviceType(String deviceType)
	{
		m_deviceType = deviceType;
	}
	
	public void set3CNumber(String threeCNumber)
	{
		m_3CNumber = threeCNumber;
	}
	
	public void setRegistered(boolean registered)
	{
		m_isRegistered = new Boolean(registered);
	}
	
	public void setRegisterNow(boolean registerNow)
	{
		m_registerNow = new Boolean(registerNow);
	}
	
	public void setUnitIndex(int unitIndex)
	{
		m_unitIndex = unitIndex;
	}
	
	public void setNodeID(DRNodeID id)
	{
		m_nodeID = id;
	}
	
	public void setDate(Date date)
	{
		m_date = date;
	}
	
	/**
	 * Builds a labelled multi-line dump used in log output. The node ID is appended through its
	 * own text with no label, which shows as "null" after a reload. Every MAC entry must hold a
	 * non-null MAC, since toString is called on each one.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("SerialNumber:    " + m_serialNumber + "\n");
		sb.append("Name:            " + m_name + "\n");
		sb.append("Device Type:     " + m_deviceType + "\n");
		sb.append("3CNumber:        " + m_3CNumber + "\n");
		sb.append("UnitIndex:       " + m_unitIndex + "\n");
		sb.append(m_nodeID);
		sb.append("Date:            " + m_date + "\n");
		sb.append("Registered:      " + m_isRegistered.booleanValue() + "\n");
		sb.append("Register Now:    " + m_registerNow.booleanValue() + "\n");
		
		sb.append("MAC Address(es):\n");
		for(int i = 0; i < m_macAddresses.size(); i++)
		{
			DRMacAddress mac = ((DRMacAddressInfo)m_macAddresses.elementAt(i)).getMacAddress();
			sb.append(mac.toString() + "\n");
		}
		
		return sb.toString();
	}
}
