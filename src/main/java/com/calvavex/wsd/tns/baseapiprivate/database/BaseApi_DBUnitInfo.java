package com.calvavex.wsd.tns.baseapiprivate.database;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBPortInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;

import java.util.Iterator;
import java.util.Vector;

/**
 * Private implementation of BaseApi_DBUnitInterface, but still in the Base
 * API.
 */
public class BaseApi_DBUnitInfo
  implements	BaseApi_DBUnitInterface
  {
  private DRUnitInfo					m_info;
  private String						m_ipAddress;
  private BaseApi_DBPortInterface[]		m_portInfos;
  
  
  /**
   * Constructor
   */
  BaseApi_DBUnitInfo(DRUnitInfo info, String ipAddress, DBDatabaseAccessInterface database)
	{
	m_info = info;
	m_ipAddress = ipAddress;
	m_info = info;
	
	// Ports already carried by the unit info are used as is; the database is consulted only when
	// the info has none and a database was given.
	Vector portInfos = m_info.getPorts();
	if(portInfos == null  &&  database != null)
	  {
	  DRUnitID id = (DRUnitID) m_info.getId();
	  if(id != null)
		{
		// Each port ID is looked up separately, and IDs whose lookup returns null are dropped, so
		// the list can be shorter than the ID list.
		Vector ports = database.getPortsOnUnit(id);
		if(ports != null)
		  {
		  portInfos = new Vector(ports.size());
		  Iterator i = ports.iterator();
		  while(i.hasNext())
			{
			DRPortInfo portInf = database.getPort( (DRPortID) i.next() );
			if(portInf != null)
			  portInfos.add(portInf);
			}
		  }
		}
	  }
	// Stays null when no port list could be obtained, which getPortInformation reports as no
	// available port information.
	m_portInfos = null;
	if(portInfos != null)
	  {
	  // Sized to the whole list, but null entries are skipped without advancing pos, so any such
	  // entries leave null slots at the end of the array.
	  m_portInfos = new BaseApi_DBPortInterface[portInfos.size()];
	  int pos = 0;
      Iterator i = portInfos.iterator();
      while(i.hasNext())
        {
        DRPortInfo portInf = (DRPortInfo) i.next();
        if(portInf != null)
          m_portInfos[pos++] = new BaseApi_DBPortInfo(portInf);
        }
	  }
	}
  
  
  /**
   * Returns the unit's IP address.
   */
  public String getIpAddress()
	{
	return m_ipAddress;
	}
  
  
  /**
   * Returns the unit's MAC address.
   */
  public String getMacAddress()
	{
	DRMacAddress addr = m_info.getMacAddress();
	// A unit without a MAC address yields null rather than a string.
	return (addr == null) ? null : addr.toString();
	}
  
  
  /**
   * Returns the unit index.
   */
  public String getIndex()
	{
	return m_info.getIndex();
	}
  
  
  /**
   * Returns the unit type.  This value will contain any sub-brand code.
   */
  public String getType()
	{
	return m_info.getType();
	}
  
  
  /**
   * Returns the unit type, optionally removing any sub-brand code.
   *
   * @param removeSubBrand
   *          An indication of whether or not to remove any sub-brand code
   *          before returning the device type.
   */
  public String getType(boolean removeSubBrand)
	{
	return m_info.getType(removeSubBrand);
	}
  
  
  /**
   * Returns the device 3C number.
   */
  public String get3CNumber()
	{
	return m_info.getPartNumber();
	}
  
  
  /**
   * Returns true if the device driver for this back-end device supports the
   * concept of context.
   */
  public boolean typeHasContext()
	{
	return m_info.typeHasContext();
	}
  
  
  /**
   * Returns the agent software version.
   */
  public String getSwVersion()
	{
	return m_info.getAgentVersion();
	}
  
  
  /**
   * Returns the device hardware version.
   */
  public String getHwVersion()
	{
	return m_info.getHwVersion();
	}
  
  
  /**
   * Returns the community string used for SNMP read accesses.
   */
  public String getReadCommunity()
	{
	return m_info.getReadCommunity();
	}
  
  
  /**
   * Returns the community string used for SNMP read/write accesses.
   */
  public String getWriteCommunity()
	{
	return m_info.getWriteCommunity();
	}
  
  
  /**
   * Returns the unit's stack-specific serial number.
   */
  public String getStackUnitSerialNumber()
	{
	return m_info.getStackUnitSerialNumber();
	}
  
  
  /**
   * Returns the port information for this device, or null if there is no
   * available port information.
   */
  public BaseApi_DBPortInterface[] getPortInformation()
	{
	return m_portInfos;
	}
  
  }
