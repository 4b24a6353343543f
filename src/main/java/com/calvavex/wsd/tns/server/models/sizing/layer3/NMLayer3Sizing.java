/*
 * Sizes a module that sits inside a parent container. createMainPollReq points m_nodeInfo at a
 * copy whose only IP entry is the management address, then polls the version scalars and the
 * interface, IP-address and VLAN tables. buildNodeModel creates one stack and one unit, adds the
 * management address to the parent's node info, and points m_nodeInfo back at the parent's node
 * info. Unit type, part number and context flags come from property files. Agent-version checks
 * compare each unit's reported version with the configured one. VLANs are built by joining VLAN
 * rows with IP-address rows on ifIndex.
 */
package com.calvavex.wsd.tns.server.models.sizing.layer3;

import com.calvavex.wsd.tns.server.framework.datarep.DRCompoundComponentInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.network.NWDisplayString;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMDeviceBuilder;
import com.calvavex.wsd.tns.server.nodemodel.NMSizingElement;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANInfo;
import com.calvavex.wsd.tns.server.nodemodel.NMVLANProtocolInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class NMLayer3Sizing extends NMSizingElement implements NMLayer3SizingConsts
{
  /**
   * Unit number is the parent unit number times 100 plus 1. For example, context index "3.2" gives
   * parent 3 and unit 301.
   */
  static final int UNIT_NUM_MULTIPLE = 100;
  static final int UNIT_NUM_INCREMENT = 1;

  private String m_unitType;
  private Vector m_parentIpAddressList;

  /**
   * Set by buildNodeModel and returned for every unit by getUnitMacAddress. It is null before
   * buildNodeModel runs, or when either lookup in getMacAddress fails.
   */
  private DRMacAddress m_macAddress;

  protected NWRequest createMainPollReq()
  {
    //We do not want to replace the parent's IP addresses with only this mgmt address
    DRNodeInfo oldNodeInfo = m_nodeInfo;

    // Only the copy's IP list is replaced below. Entry 0 of the parent's list is copied as a
    // template, so the management entry keeps its other fields.
    m_nodeInfo = new DRNodeInfo(oldNodeInfo);
    m_parentIpAddressList = oldNodeInfo.getIpAddresses();

    DRIpAddressInfo ipAddress = new DRIpAddressInfo(oldNodeInfo.getIpInfoAt(0));
    ipAddress.setIpAddress(m_mgmtAddress);

    Vector ipAddressList = new Vector();
    ipAddressList.addElement(ipAddress);

    m_nodeInfo.setIpAddresses(ipAddressList);

    NWRequest req = createRequest();

    req.addAttribute(SW_VERSION, 0, DEVICE_INDEX, null, 0);
    req.addAttribute(HW_VERSION, 0, DEVICE_INDEX, null, 0);
    // These interface, IP-address and VLAN columns are read back by getMacAddress and getVLANs.
    req.addAttribute(IFPHYS_ADDR, -1, DEVICE_INDEX, null, 0);
    req.addAttribute(IPADDENT_IFINDEX, -1, DEVICE_INDEX, null, 0);
    req.addAttribute(IPADDENT_NET_MASK, -1, DEVICE_INDEX, null, 0);
    req.addAttribute(VLAN_ID, -1, DEVICE_INDEX, null, 0);
    req.addAttribute(VLAN_DESCR, -1, DEVICE_INDEX, null, 0);

    return req;
  }
  
  protected void buildNodeModel(NWRequest req)
  {
    int compoundComponentIndex = 0;

    NMDeviceBuilder chassisNode = addStackToNodeModel();

    Enumeration enumContext = m_context.getItems();
    // Only the first context item is used. It must contain a '.', because the unit number is
    // parsed from the text before it; without one, substring(0, -1) throws.
    String unitIndex = (String)enumContext.nextElement();

    //Create the vector of compound components
    Vector compVect = new Vector();
    // The same single-element Vector is set on both this module's node info and the parent's node
    // info. Compound index 0 refers to its one entry.
    DRCompoundComponentInfo compInfo = new DRCompoundComponentInfo();
    compVect.addElement(compInfo);

    //Set the component in the node info struct
    m_nodeInfo.setCompounds(compVect);

    //Set the component in the parent module info structure
    DRNodeInfo modelNodeInfo = m_parentContainer.getNodeInfo();

    modelNodeInfo.setCompounds(compVect);

    //Create and add management address component of parent module
    DRIpAddressInfo moduleAddress = new DRIpAddressInfo();
    moduleAddress.setCompoundComponentIndex(compoundComponentIndex);
    moduleAddress.setIpAddress(m_mgmtAddress);
    moduleAddress.setUnitNumber(unitIndex);

    // The parent's own list is extended in place, and that same Vector is then set back.
    Vector ipAddrList = modelNodeInfo.getIpAddresses();

    ipAddrList.addElement(moduleAddress);
 
    modelNodeInfo.setIpAddresses(ipAddrList);

    String parentIndex = unitIndex.substring(0, unitIndex.indexOf("."));
    int parentUnitNum = Integer.parseInt(parentIndex);

    int unitNum = parentUnitNum * UNIT_NUM_MULTIPLE + UNIT_NUM_INCREMENT;

    // Must come before the unit is built, because the MAC is set on unitInfo and also kept for
    // getUnitMacAddress.
    m_macAddress = getMacAddress(req);

    // Create the unit container (always one per module)
    DRUnitInfo unitInfo = createUnitInfo(unitNum, unitIndex, req);
    String softwareVersion = getUnitAgentVersion(unitNum, unitIndex, req);
    String hardwareVersion = getUnitHwVersion(unitNum, unitIndex, req);

    unitInfo.setAgentVersion(softwareVersion);
    unitInfo.setHwVersion(hardwareVersion);
    unitInfo.setCompoundComponentIndex(compoundComponentIndex);
    unitInfo.setMacAddress(m_macAddress);

    //Add the unit to the stack node created above
    addUnitToStack(chassisNode, unitInfo);

    //Reset the node info to the parent module struct
    m_nodeInfo = m_parentContainer.getNodeInfo();
  }

  protected NMVLANInfo[] extractVLANsFromResponse(NWRequest req)
  {
    return (NMVLANInfo[])getVLANs(req).toArray(new NMVLANInfo[0]);
  }

  protected DRMacAddress getUnitMacAddress(int unit)
  {
    return m_macAddress;
  }

  /**
   * getUnitType
   *
   * @param unit int
   * @param index String
   * @param data Object
   * @return String
   */
  protected String getUnitType(int unit, String index, Object data)
  {
    String type = getPropertyValue(
        getPropertyFilePath(index),
        "UnitType",
        getUnitTypePropertyKey(unit));

    // A missing UnitType property becomes an empty string, while getUnitPartNumber returns null in
    // the same case.
    return type == null ? "" : type;
  }

  /**
   * getUnitPartNumber
   *
   * @param unit int
   * @param index String
   * @param data Object
   * @return String
   */
  protected String getUnitPartNumber(int unit, String index, Object data)
  {
    return getPropertyValue(
        getPropertyFilePath(index),
        "PartNumber",
        getUnitPartNumberPropertyKey(unit));
  }

  /**
   * getTypeHasContext
   *
   * @param unit int
   * @param index String
   * @param data Object
   * @return boolean
   */
  protected boolean getTypeHasContext(int unit, String index, Object data)
  {
    String context = getPropertyValue(
        getPropertyFilePath(index),
        "HasContext",
        getUnitContextTypePropertyKey(unit));

    // Context is assumed unless the property is exactly "false", ignoring case. A missing property
    // counts as true.
    return (context == null ||
            !context.equalsIgnoreCase("false"));
  }

  /**
   * isAgentVersionSupported
   */
  public int isAgentVersionSupported()
  {
    DRUnitInfo[] unitInfos = getUnitsInfo();

    if (unitInfos == null || unitInfos.length == 0)
    {
      //fatal error
      return -1;
    }

    // Stops at the first unit whose compareVersions result is not 1 and returns that result. It
    // returns 1 only when every unit gives 1.
    int retVal = 1;

    for (int i = 0; i < unitInfos.length; i++)
    {
      String unitIndex = unitInfos[i].getIndex();
      int unitNum = unitInfos[i].getUnitNum();
      String suppVersion =
          getPropertyValue(
          getPropertyFilePath(unitIndex),
          "AgentVersion",
          getAgentVersionPropertyKey(unitNum));
      String unitVersion = unitInfos[i].getAgentVersion();

      retVal = compareVersions(suppVersion, unitVersion);

      if (retVal != 1)
        break;
    }

    return retVal;
  }

  /**
   * getAgentVersionDetails
   *
   * @param filter int
   * @param unitList Vector
   * @param versionList Vector
   */
  public void getAgentVersionDetails(int filter, Vector unitList, Vector versionList)
  {
    DRUnitInfo unitInfos[] = getUnitsInfo();

    if (unitInfos != null)
    {
      for (int i = 0; i < unitInfos.length; i++)
      {
        DRUnitInfo unitInfo = unitInfos[i];
        int unitNum = unitInfo.getUnitNum();
        String unitIndex = unitInfos[i].getIndex();
        String suppVersion =
            getPropertyValue(
            getPropertyFilePath(unitIndex),
            "AgentVersion",
            getAgentVersionPropertyKey(unitNum));
        String unitVersion = unitInfo.getAgentVersion();

        // Only units whose comparison result equals filter are kept. unitList and versionList grow
        // together, so the same position in each refers to the same unit.
        if (compareVersions(suppVersion, unitVersion) == filter)
        {
          unitList.addElement(unitInfo);
          versionList.addElement(suppVersion);
        }
      }
    }
  }

  /**
   * getUnitAgentVersion
   *
   * @param unit int
   * @param index String
   * @param data Object
   * @return String
   */
  protected String getUnitAgentVersion(int unit, String index, Object data)
  {
    String version = null;
    NWRequest req = (NWRequest)data;
    NWValueInfo valInfo = new NWValueInfo();

    // Read as a scalar at DEVICE_INDEX, so unit and index play no part. The result is null when
    // the poll returned no value.
    if (req.getValue(SW_VERSION, 0, DEVICE_INDEX, valInfo))
      version = valInfo.getValue();

    return version;
  }

  /**
   * getUnitHwVersion
   *
   * @param unit int
   * @param index String
   * @param data Object
   * @return String
   */
  protected String getUnitHwVersion(int unit, String index, Object data)
  {
    String version = null;
    NWRequest req = (NWRequest)data;
    NWValueInfo valInfo = new NWValueInfo();

    if (req.getValue(HW_VERSION, 0, DEVICE_INDEX, valInfo))
      version = valInfo.getValue();

    return version;
  }

  private DRMacAddress getMacAddress(Object data)
  {
    String macStr = null;
    String ifIndex = null;
    DRMacAddress macAddress = null;
    NWRequest req = (NWRequest)data;
    NWValueInfo valInfo = new NWValueInfo();

    if (req.getValue(IPADDENT_IFINDEX, 0, m_mgmtAddress.toString(), valInfo))
    {
      ifIndex = valInfo.getValue();

      if (req.getValue(IFPHYS_ADDR, 0, ifIndex, valInfo))
      {
        macStr = valInfo.getValue();

        macAddress = new DRMacAddress();
        macAddress.setValue(macStr);
      }
    }
    return macAddress;
  }

  private Vector getVLANs(NWRequest response)
  {
    // Keyed by the VLAN table row index parsed as an Integer, so the second pass can match
    // IP-address rows by their ifIndex.
    Hashtable ifIndexToVLANMap = new Hashtable();
    Vector vlans = new Vector();

    //Get vlan information from response
    String index = "";

    NWValueInfo descrValue = new NWValueInfo();

    //* VLAN Name
    while (response.nextGoodValue(VLAN_DESCR, 0, index, descrValue))
    {
      index = descrValue.getIndex();
      // Assumes the description's raw value is an NWDisplayString. Any other type throws
      // ClassCastException.
      String vlanDescr = ( (NWDisplayString)descrValue.getRawValue()).toString();
      NWValueInfo id = new NWValueInfo();

      //** VLAN Id
      if (response.getValue(VLAN_ID, 0, index, id) &&
          id.getRawValue() != null)
      {
        NWInteger idValue = (NWInteger)id.getRawValue();
        NMVLANInfo vlan = new NMVLANInfo(idValue.getInt());
        vlan.setName(vlanDescr);
        vlans.add(vlan);
        // The row index must be numeric. A NumberFormatException here is not caught and ends the
        // walk.
        ifIndexToVLANMap.put(new Integer(Integer.parseInt(index)), vlan);
      }
    }

    //* VLAN Protocol Address
    index = "";
    // Second pass over the IP-address table, restarting from the empty index.
    NWValueInfo ipAddrIfIndexValue = new NWValueInfo();

    while (response.nextGoodValue(IPADDENT_IFINDEX, 0, index, ipAddrIfIndexValue))
    {
      index = ipAddrIfIndexValue.getIndex();

      DRIpAddress addr = new DRIpAddress();
      addr.setValue(index); //The index of this MIB is the protocol address

      DRIpAddressInfo addrInfo = new DRIpAddressInfo();
      addrInfo.setIpAddress(addr);

      NWValueInfo ipAddrNetMask = new NWValueInfo();

      //**net mask
      if (response.getValue(IPADDENT_NET_MASK, 0, index, ipAddrNetMask))
      {
        DRIpAddress mask = new DRIpAddress();

        // The mask is attached only when setValue accepts the polled text.
        if (mask.setValue( ipAddrNetMask.getValue()))
          addrInfo.setDeviceNetMask(mask);
      }

      // Addresses whose ifIndex matches no VLAN row are dropped. For example, an address with
      // ifIndex 5 is attached to the VLAN whose description row index is 5.
      Integer ifIndex = new Integer(Integer.parseInt(ipAddrIfIndexValue.getValue()));
      NMVLANInfo vlan = (NMVLANInfo)ifIndexToVLANMap.get(ifIndex);

      if (vlan != null)
        vlan.addProtocolInfo(new NMVLANProtocolInfo(addrInfo));
    }

    return vlans;
  }
}
