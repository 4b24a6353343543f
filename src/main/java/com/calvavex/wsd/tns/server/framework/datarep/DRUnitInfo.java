package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.util.conversion.CVConversion;
import com.calvavex.wsd.tns.util.regexp.REStringEx;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the unit info class used to store a unit
 * which is a high level entity.
 */
public class DRUnitInfo extends DRItemInfo
{
  /** @serial */ protected int m_unitNum;
  /** @serial */ protected String m_index;
  /** @serial */ protected String m_type;
  /** @serial */ protected DRMacAddress m_macAddress;
  /** @serial */ protected Vector m_ports;
  /** @serial */ protected String m_agentVersion;
  /** @serial */ protected String m_hwVersion;
  /** @serial */ protected String m_sizingData;
  /** @serial */ protected String m_unitDescription;
  /** @serial */ protected String m_snmpRead;
  /** @serial */ protected String m_snmpWrite;
  /** @serial */ protected int m_compoundComponentIndex;
  /** @serial */ protected String m_stackUnitSerialNumber;
  /** @serial */ protected String m_partNumber;
  /** @serial */ protected DRMacAddress m_baseMacAddress;
  /** @serial */ protected int m_stackUnitType;
  /** @serial */ protected boolean m_typeHasContext;
  /** @serial */ protected DRPoEUnitInfo m_poeUnitInfo;
  /** @serial Stays true for units read from a map written before the fields above existed */
  protected boolean m_v2Map;

  /**
   * Sets the unit description.
   *
   * @param desc The description for the unit.
   */
  public void setUnitDescription(String desc)
  {
    m_unitDescription = desc;

    return;
  }

  /**
   * Creates a unit description for the unit.
   *
   * @return A unit description string.
   */
  protected String createUnitDescription()
  {
    // The index must be non-null. Index "3" gives "<type> (Unit 3)", while "3.1" keeps only the
    // part before the first dot and gives "<type> (In Unit 3)". A null type prints as "null".
    int idx = m_index.indexOf(".");
    String desc = null;

    if(idx == -1)
    {
      String index = m_index;

      desc = getType() + " (" + "Unit " + index + ")";
    }
    else
    {
      String index = m_index.substring(0,idx);

      desc = getType() + " (" + "In Unit " + index + ")";
    }

    return(desc);
  }

  /**
   * Accesses the agent version of the element.
   *
   * @return The agent version.
   */
  public String getAgentVersion()
  {
    return(m_agentVersion);
  }

  /**
   * Mutates the agent version of the element.
   *
   * @param ver The agent version of the element.
   */
  public void setAgentVersion(String ver)
  {
    m_agentVersion = ver;

    return;
  }

  /**
   * Accesses the hardware version of the element.
   *
   * @return The hardware version.
   */
  public String getHwVersion()
  {
    return(m_hwVersion);
  }

  /**
   * Mutates the hardware version of the element.
   *
   * @param ver The hardware version of the element.
   */
  public void setHwVersion(String ver)
  {
    m_hwVersion = ver;

    return;
  }

  /**
   * Gets the read community string for the item.
   *
   * @return The unit's read community string.
   */
  public String getReadCommunity()
  {
    return(m_snmpRead);
  }

  /**
   * Sets the read community of the unit.
   *
   * @param read The unit's read community string.
   */
  public void setReadCommunity(String read)
  {
    m_snmpRead = read;

    return;
  }

  /**
   * Returns the string representation of the object
   *
   * @return The string rep of this object.
   */
  public String toString()
  {
    // Only the MAC address needs a null check, since string concatenation already prints null
    // fields as "null". Ports, unit number and description are not printed.
    String emptyString = "null";
    StringBuffer str = new StringBuffer();

    str.append("Unit = " + "\n");
    str.append("Index = " + m_index).append('\n');
    str.append("Type = " + m_type).append('\n');
    str.append("MacAddress = " + (m_macAddress == null ? emptyString : m_macAddress.toString())).append('\n');
    str.append("AgentVersion = " + m_agentVersion).append('\n');
    str.append("HardwareVersion = " + m_hwVersion).append('\n');
    str.append("SizingData = " + m_sizingData).append('\n');
    str.append("Read Community = " + m_snmpRead).append('\n');
    str.append("Write Community = " + m_snmpWrite).append('\n');
    str.append("Compound Component Index = " + m_compoundComponentIndex).append('\n');

    return(str.toString());
  } // End of the toString method.

  /**
   * Constructor for the class.  Does not create a unique element ID.
   */
  public DRUnitInfo()
  {
    // Fields start as -1 or null to mark them unset, and the -1 unit ID marks an element that has
    // no identity yet.
    super(new DRUnitID(-1));

    // Init the base data.
    m_unitNum = -1;
    m_index = null;
    m_type = null;
    m_macAddress = null;
    m_ports = null;
    m_agentVersion = null;
    m_hwVersion = null;
    m_sizingData = null;
    m_snmpRead = null;
    m_snmpWrite = null;
    m_compoundComponentIndex = -1;
    m_unitDescription = null;

    return;
  }

  /**
   * Copy Constructor for the class.
   *
   * @param unInfo The device info to copy from.
   */
  public DRUnitInfo(DRUnitInfo unInfo)
  {
    this(unInfo,true);

    return;
  }

  /**
   * Copy Constructor for the class.
   *
   * @param unInfo The device info to copy from.
   *
   * @param makeCopies true if children are to be copied, false if they should be set null.
   */
  public DRUnitInfo(DRUnitInfo unInfo,boolean makeCopies)
  {
    // Call super constructor first.
    super(unInfo);

    // Copy the device info into a brand new one.
    m_unitNum = unInfo.m_unitNum;
    m_index = unInfo.m_index;
    m_type = unInfo.m_type;
    // The MAC address is cloned so the copy can change it on its own; the strings are immutable
    // and can be shared.
    m_macAddress = unInfo.m_macAddress;
    if(m_macAddress != null)
      m_macAddress = (DRMacAddress) m_macAddress.clone();
    // With makeCopies false, or when the source has no ports, m_ports stays null rather than
    // becoming an empty Vector.
    if(makeCopies)
    {
      if( unInfo.m_ports != null )
      {
        m_ports = new Vector();
        for(int i=0;i<unInfo.m_ports.size();i++)
        {
          // Each element must be a DRPortInfo, and each is cloned so the copy's port list does not
          // share entries with the source.
          DRPortInfo portInfo = (DRPortInfo) unInfo.m_ports.elementAt(i);
          m_ports.addElement(portInfo.clone());
        }
      }
    }
    m_agentVersion = unInfo.m_agentVersion;
    m_hwVersion = unInfo.m_hwVersion;
    m_sizingData = unInfo.m_sizingData;
    m_snmpRead = unInfo.m_snmpRead;
    m_snmpWrite = unInfo.m_snmpWrite;
    m_compoundComponentIndex = unInfo.m_compoundComponentIndex;
    copyStackData(unInfo);
    // The description is rebuilt, not copied, so this must come after m_index and m_type are
    // assigned. A custom description on the source is not carried over.
    m_unitDescription = createUnitDescription();

    return;
  }

  /**
   * Constructor for the class.
   *
   * @param unitInfo The unit info to copy from (only a select set is copied).
   */
  public DRUnitInfo(com.calvavex.pdd.util.datarep.DRUnitInfo unitInfo)
  {
    // Call super constructor first.
    super((com.calvavex.pdd.util.datarep.DRItemInfo) unitInfo);

    // Copy the element data.
    m_unitNum = unitInfo.m_unitNum;
    m_index = unitInfo.m_index;
    // The type, hardware version and community strings are not taken from the remote unit. They
    // stay null, and the compound index is -1.
    m_type = null;
    m_macAddress = (DRMacAddress) CVConversion.getNewInstance (unitInfo.m_macAddress);
    m_agentVersion = unitInfo.m_agentVersion;
    m_hwVersion = null;
    m_sizingData = unitInfo.m_sizingData;
    m_ports = (Vector) CVConversion.getNewInstance (unitInfo.m_ports);
    m_compoundComponentIndex = -1;

    // Each pair is applied in order and rewrites package names in dotted and slash form. For
    // example, "com.calvavex.pdd.bt.Foo" becomes "com.calvavex.wsd.tns.server.Foo".
    String [][] substitutions = {
      {"pdd\\.bt","wsd.tns.server"},
      {"pdd\\/bt","wsd/tns/server"},
    };

    String token           = "$";

    // fixing sizing data
    if( m_sizingData != null )
    {
      for(int i=0;i<substitutions.length;i++)
      {
        m_sizingData = (new REStringEx(m_sizingData)).substitute(substitutions[i][0],
                           substitutions[i][1]);
      }
    }

    // StringTokenizer skips empty fields, so "a$$b" yields two tokens. The data needs at least
    // three non-empty '$'-separated fields or fields[2] is out of range; "a$b$c$d" is reduced
    // to "b$c".
    if( m_sizingData != null )
    {
      StringTokenizer tokenizer = new StringTokenizer( m_sizingData, token );
      String[] fields = new String[tokenizer.countTokens()];
      int i = 0;

      while ( tokenizer.hasMoreElements())
      {
        fields[i] = (String)tokenizer.nextElement();
        i++;
      }

      // Keep only the second and third '$'-separated fields.
      m_sizingData = new StringBuffer().append(fields[1]).append("$").append(fields[2]).toString();
    }
    // The type is still null here, so the plain "Unit <index>" form is used instead of
    // createUnitDescription.
    setUnitDescription("Unit " + m_index);

    return;
  }

  /**
   * Gets the index of a component that contains a high level component.
   *
   * @return The index.
   */
  public int getCompoundComponentIndex()
  {
    return(m_compoundComponentIndex);
  }

  /**
   * Sets the index of a component that contains a high level component.
   *
   * @param idx The index of a component that contains this component.
   */
  public void setCompoundComponentIndex(int idx)
  {
    m_compoundComponentIndex = idx;

    return;
  }

  /**
   * Gets the sizing data of the element.
   *
   * @return The sizing data.
   */
  public String getSizingData()
  {
    return(m_sizingData);
  }

  /**
   * Sets the sizing data of the element.
   *
   * @param data The sizing data of the element.
   */
  public void setSizingData(String data)
  {
    m_sizingData = data;

    return;
  }

  /**
   * Returns the index of the unit.
   *
   * @return The index of the unit.
   */
  public String getIndex()
  {
    return(m_index);
  }

  /**
   * Mutates the index of the unit.
   *
   * @param index The index of the unit.
   */
  public void setIndex(String index)
  {
    m_index = index;
    // Changing the index overwrites any description with "Unit <index>"; call setUnitDescription
    // afterwards to keep a custom one.
    setUnitDescription( ("Unit " + m_index));

    return;
  }

  /**
   * Gets the mac address assigned to the device.
   *
   * @return This device's mac address, or null.
   */
  public DRMacAddress getMacAddress()
  {
    return(m_macAddress);
  }

  /**
   * Sets the mac address assigned to the device.
   *
   * @param macAddr This device's mac address, or null.
   */
  public void setMacAddress(DRMacAddress macAddr)
  {
    m_macAddress = macAddr;

    return;
  }

  /**
   * Gets the ports data from the item.
   *
   * @return The ports for the unit.
   */
  public Vector getPorts()
  {
    // Returns the live Vector, so a caller that changes it changes this unit's ports.
    return(m_ports);
  }

  /**
   * Gets the type of the device.
   *
   * @return The type of the device.
   */
  public String getType()
  {
    return(m_type);
  }

  /**
   * Set the type of the device.
   *
   * @param type The type of the device.
   */
  public void setType(String type)
  {
    m_type = type;

    return;
  }

  /**
   * Sets the ports data for the item.
   *
   * @param ports The ports for the unit.
   */
  public void setPorts(Vector ports)
  {
    m_ports = ports;

    return;
  }

  /**
   * Sets the write community string for the item.
   *
   * @param write The unit's write community string.
   */
  public void setWriteCommunity(String write)
  {
    m_snmpWrite = write;

    return;
  }

  /**
   * Gets the write community string for the item.
   *
   * @return The unit's write community string.
   */
  public String getWriteCommunity()
  {
    return(m_snmpWrite);
  }

  /**
   * Implementation for all subclasses.
   */
  public Object clone()
  {
    // Makes a full copy: ports and MAC address are cloned, and the description is rebuilt from
    // index and type.
    return(new DRUnitInfo(this));
  }

  /**
   * Gets the unit number.
   *
   * @return The unit number.
   */
  public int getUnitNum()
  {
    return(m_unitNum);
  }

  /**
   * Sets the unit number.
   *
   * @param number The unit number.
   */
  public void setUnitNum(int number)
  {
    m_unitNum = number;

    return;
  }

  /**
   * Map files older than V3 hold units without the stack data fields, so
   * m_v2Map keeps the true set here.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    m_v2Map = true;
    in.defaultReadObject();
  }

  /**
   * Returns true if this unit was read from a map older than V3.
   */
  public boolean isV2Map()
  {
    return(m_v2Map);
  }

  /* Copies the stack data fields, which the copy constructor and update share */
  private void copyStackData(DRUnitInfo src)
  {
    m_stackUnitSerialNumber = src.m_stackUnitSerialNumber;
    m_partNumber = src.m_partNumber;
    m_baseMacAddress = src.m_baseMacAddress;
    m_stackUnitType = src.m_stackUnitType;
    m_typeHasContext = src.m_typeHasContext;
    m_poeUnitInfo = src.m_poeUnitInfo;
  }

  /**
   * Takes the details of the given unit; the ports only if updatePorts is set.
   *
   * @param src The unit to take the details from.
   * @param updatePorts true to take the port list too.
   */
  public void update(DRUnitInfo src, boolean updatePorts)
  {
    copy(src);
    m_unitNum = src.m_unitNum;
    m_index = src.m_index;
    m_type = src.m_type;
    m_macAddress = src.m_macAddress;
    m_agentVersion = src.m_agentVersion;
    m_hwVersion = src.m_hwVersion;
    m_sizingData = src.m_sizingData;
    m_unitDescription = src.m_unitDescription;
    m_snmpRead = src.m_snmpRead;
    m_snmpWrite = src.m_snmpWrite;
    m_compoundComponentIndex = src.m_compoundComponentIndex;
    copyStackData(src);
    if (updatePorts)
      m_ports = src.m_ports;
  }

  /**
   * Returns true if the given unit stands for the same unit, i.e. the unit numbers match.
   */
  public boolean isEquivalent(DRUnitInfo other)
  {
    return(other != null && m_unitNum == other.m_unitNum);
  }

  /**
   * Returns the port of this unit with the given ifIndex, or null.
   */
  public DRPortInfo getPortWithIfIndex(int ifIndex)
  {
    for (int i = 0; m_ports != null && i < m_ports.size(); i++)
    {
      DRPortInfo port = (DRPortInfo) m_ports.elementAt(i);
      if (port.getIfIndex() == ifIndex)
        return(port);
    }
    return(null);
  }

  /**
   * Returns the ports of this unit that belong to the aggregation (trunk) whose
   * interface has the given ifIndex; an empty array if there are none.
   */
  public DRPortInfo[] getPortsOnAggregationWithIfIndex(int ifIndex)
  {
    Vector found = new Vector();
    for (int i = 0; m_ports != null && i < m_ports.size(); i++)
    {
      DRPortInfo port = (DRPortInfo) m_ports.elementAt(i);
      if (ifIndex != -1 && port.getTrunkID() == ifIndex)
        found.addElement(port);
    }
    return((DRPortInfo[]) found.toArray(new DRPortInfo[0]));
  }

  public String getStackUnitSerialNumber()
  {
    return(m_stackUnitSerialNumber);
  }

  public void setStackUnitSerialNumber(String serialNumber)
  {
    m_stackUnitSerialNumber = serialNumber;
  }

  /**
   * Gets the part (3C) number of the unit.
   */
  public String getPartNumber()
  {
    return(m_partNumber);
  }

  public void setPartNumber(String partNumber)
  {
    m_partNumber = partNumber;
  }

  public DRMacAddress getBaseMacAddress()
  {
    return(m_baseMacAddress);
  }

  public void setBaseMacAddress(DRMacAddress baseMacAddress)
  {
    m_baseMacAddress = baseMacAddress;
  }

  /**
   * Gets the stack unit type the device types know the unit by; 0 if unknown.
   */
  public int getStackUnitType()
  {
    return(m_stackUnitType);
  }

  public void setStackUnitType(int stackUnitType)
  {
    m_stackUnitType = stackUnitType;
  }

  /**
   * Returns true if the unit type names the device by itself, without the device type before it.
   */
  public boolean typeHasContext()
  {
    return(m_typeHasContext);
  }

  public void setTypeHasContext(boolean typeHasContext)
  {
    m_typeHasContext = typeHasContext;
  }

  public void setPoeUnitInfo(DRPoEUnitInfo poeUnitInfo)
  {
    m_poeUnitInfo = poeUnitInfo;
  }

  /**
   * Gets the unit type, without the sub-brand (such as "SuperStack 3 ") if
   * removeSubbrand is set.
   */
  public String getType(boolean removeSubbrand)
  {
    String type = m_type;
    for (int i = 0; removeSubbrand && type != null && i < DTDeviceTypeInfo.STR_BRANDS.length; i++)
    {
      int idx = type.indexOf(DTDeviceTypeInfo.STR_BRANDS[i]);
      if (idx != -1)
        type = type.substring(0, idx) + type.substring(idx + DTDeviceTypeInfo.STR_BRANDS[i].length());
    }
    return(type);
  }

  /**
   * Gets the description of the unit, "<type> (Unit 3)", with "Slot" in a
   * chassis and "In Unit 3" for a component inside unit 3.
   *
   * @param isChassis true if the unit is a slot of a chassis.
   */
  public String getUnitDescription(boolean isChassis)
  {
    return(getUnitDescription(isChassis, false));
  }

  /**
   * As getUnitDescription(boolean), with the sub-brand removed from the type
   * if removeSubbrand is set.
   */
  public String getUnitDescription(boolean isChassis, boolean removeSubbrand)
  {
    int idx = m_index.indexOf(".");
    String where = (isChassis) ? DRPortInfo.s_slotString : DRPortInfo.s_unitString;
    if (idx != -1)
      where = "In " + where + m_index.substring(0, idx);
    else
      where = where + m_index;
    return(getType(removeSubbrand) + " (" + where + ")");
  }

  /**
   * Gets the unit description for the unit.
   *
   * @return The unit description string.
   */
  public String getUnitDescription()
  {
    return(m_unitDescription);
  }
}
