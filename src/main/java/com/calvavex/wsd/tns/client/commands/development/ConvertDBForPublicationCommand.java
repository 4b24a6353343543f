/*
 * Rewrites a network-management database in place so it can be published without revealing the
 * real network. It clears user comments and custom names, moves every subnet to consecutive,
 * aligned address blocks and remaps addresses to match. It swaps credentials for numbered
 * placeholders and people for randomly built names, and renames devices by type with a running
 * count. execute starts a CMThread with this object as the CMRunnable. CMRun fetches the database
 * and device-type components, resets all shared mapping state, and then runs the conversion passes
 * in a fixed order. The mapping tables are shared across passes, so the same original value gets
 * the same replacement everywhere.
 */
package com.calvavex.wsd.tns.client.commands.development;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.command.CMRunnable;
import com.calvavex.wsd.tns.server.framework.command.CMThread;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRCacheTableEntry;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDiscoRange;
import com.calvavex.wsd.tns.server.framework.datarep.DREndStationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpRange;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRLayer4Info;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNcpToPhoneMap;
import com.calvavex.wsd.tns.server.framework.datarep.DRNetworkLoginInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypeInfo;
import com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypesInterface;

import java.awt.Point;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Database access and mapping fields are per run: CMRun re-creates them, so calling it twice
 * starts the numbering and mappings over.
 */
public class ConvertDBForPublicationCommand extends ClientCommand implements CMRunnable {

  private static final String HTTP_USER_NAME_BASE = "MyHTTPUserName";
  private static final String HTTP_PASSWORD_BASE = "MyHTTPPassword";
  private static final String SNMP_COMMUNITY_STRING_BASE = "MySNMPCommunityString";
  private static final String DNS_BASE_NAME = ".acme.com";
  private static final FirstName[] s_firstNames = {
          new FirstName("Alan", true),
          new FirstName("Chris", true),
          new FirstName("Fred", true),
          new FirstName("Gordon", true),
          new FirstName("Joanne", false),
          new FirstName("Joe", true),
          new FirstName("John", true),
          new FirstName("Karen", false),
          new FirstName("Katie", false),
          new FirstName("Mark", true),
          new FirstName("Michael", true),
          new FirstName("Nicola", false),
          new FirstName("Philip", true),
          new FirstName("Robert", true),
          new FirstName("Sarah", false),
          new FirstName("Thomas", true)};
  /**
   * A uniform random index gives each slot the same chance, so repeated entries make those titles
   * likelier to be drawn; the same applies to the department list.
   */
  private static final String[] s_maleTitles = {"Mr.", "Mr.", "Mr.", "Mr.", "Mr.", "Mr.", "Dr."};
  private static final String[] s_femaleTitles = {"Ms.", "Miss", "Miss", "Miss", "Mrs.", "Mrs.", "Dr."};
  private static final String[] s_lastNames = {
          "Allen", "Archer", "Arnold", "Black", "Blogs", "Cribbens",
          "Doe", "Ewing", "Fletcher", "Frost", "Green", "Holloway",
          "Jackson", "Klein", "MacIntyre", "Norris", "Smith", "Stewart",
          "White", "Young"};
  private static final String[] s_departments = {
          "Maintenance", "Finanace", "R&D", "R&D",
          "Marketing", "Sales", "Sales", "Sales",
          "Sales", "Sales"};


  private DBDatabaseAccessInterface m_db;
  private DTDeviceTypesInterface m_dt;
  /**
   * Keys are old subnet network addresses and values their new network addresses;
   * convertIpAddressToNewSubnet reads it to move any address on a known subnet.
   */
  private HashMap m_subnetMap;
  private int m_nextDeviceGroupNumber;
  /**
   * Start of the next free block for subnet allocation; after each subnet it moves one block past
   * the one just assigned.
   */
  private DRIpAddress m_nextSubnetAddress;
  private DRIpAddress m_validWANSubnetAddress = new DRIpAddress();
  private DRIpAddress m_validWANSubnetMask = new DRIpAddress();
  /**
   * Credential maps go from original value to placeholder; the map size sets the placeholder
   * number, so seeded entries shift the numbering.
   */
  private HashMap m_httpPasswordMap;
  private HashMap m_snmpCommunityMap;
  private HashMap m_httpUserNameMap;
  /**
   * Kept as an inverse pair: the forward map gives the same new name for a repeated old name, and
   * the reverse map lets generateNewPerson reject names already handed out.
   */
  private HashMap m_oldToNewPeopleMap;
  private HashMap m_newToOldPeopleMap;
  private int m_nextPhoneNumber;
  /**
   * Node id to generated device name, so machine name, system name and DNS name of one node agree
   * whichever is asked first.
   */
  private HashMap m_nodeNames;
  /**
   * Generated device-type name to how many nodes of that type have been named so far.
   */
  private HashMap m_nodeTypeCounts;

  public ConvertDBForPublicationCommand(
          BVCFactory factory,
          BVCFrame receiver) {
    super(factory, receiver, OPEN_DOCUMENT_COMMAND);
    // Addresses inside this range are accepted without being moved to a new subnet.
    m_validWANSubnetAddress.setValue("192.168.0.0");
    m_validWANSubnetMask.setValue("255.255.0.0");
  }

  // CommandInterface methods
  public void execute(Point atLocation) {
    // The conversion runs on its own thread, so execute returns at once while CMRun does the work.
    CMThread t = new CMThread("BT - ConvertDBForPublicationCommand", this);
    t.start();
  }

  // CMRunnable methods
  public void CMRun() {
    // Get the data base connection.
    CFComponentFactory cf = CFComponentFactory.getComponentFactory();
    // Both components are looked up by class name and cast; every later pass uses these two
    // fields, so they must be set before any convert method runs.
    m_db = (DBDatabaseAccessInterface) cf.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    m_dt = (DTDeviceTypesInterface) cf.getComponent("com.calvavex.wsd.tns.server.framework.devicetypes.DTDeviceTypes", false);

    // Well-known default values are mapped to themselves so they stay unchanged.
    m_nextDeviceGroupNumber = 1;
    m_httpUserNameMap = new HashMap();
    m_httpUserNameMap.put("administrator", "administrator");
    m_httpPasswordMap = new HashMap();
    m_snmpCommunityMap = new HashMap();
    m_snmpCommunityMap.put("public", "public");
    m_snmpCommunityMap.put("private", "private");
    m_snmpCommunityMap.put("security", "security");
    m_subnetMap = new HashMap();
    m_nextSubnetAddress = new DRIpAddress();
    // Subnets are handed out upward from this address in the order the submaps and their multinets
    // are read.
    m_nextSubnetAddress.setValue("10.0.0.0");
    m_oldToNewPeopleMap = new HashMap();
    m_newToOldPeopleMap = new HashMap();
    // Phone extensions are numbered from 1000 upward, one per phone in node order.
    m_nextPhoneNumber = 1000;
    m_nodeNames = new HashMap();
    m_nodeTypeCounts = new HashMap();

    // Submaps must run first: converting their subnets fills m_subnetMap, which every later
    // address conversion in nodes and the phone map depends on.
    convertSubmaps();
    convertLinks();
    convertVPNs();
    convertNodes();
    convertClouds();
    convertVLANs();
    convertNCPMap();
    convertRADIUSInfo();
  }

  private void convertRADIUSInfo() {
  }

  /**
   * For each old server address, the node is found and its first IP address taken; after
   * convertNodes this is the converted address. Each client is re-added under the new server and
   * the old server's clients are removed. Entries whose node or node info cannot be found are left
   * as they are.
   */
  private void convertNCPMap() {
    DRNcpToPhoneMap phoneMap = m_db.getNcpToPhoneMap();
    if (phoneMap != null) {
      Enumeration keys = phoneMap.getKeys();
      while (keys.hasMoreElements()) {
        DRIpAddress oldServerIpAddress = (DRIpAddress) keys.nextElement();
        Vector clients = phoneMap.getClients(oldServerIpAddress);
        DRNodeID ncpID = m_db.getNodeID(oldServerIpAddress);
        if (ncpID != null) {
          DRNodeInfo ncp = m_db.getNodeInfo(ncpID);
          if (ncp != null) {
            DRIpAddress newServerIpAddress = ncp.getIpAddressAt(0);
            phoneMap.addServer(newServerIpAddress);
            Iterator iterator = clients.iterator();
            while (iterator.hasNext()) {
              phoneMap.addClient((DRMacAddress) iterator.next(), newServerIpAddress);
            }
            phoneMap.removeClientsFromServer(oldServerIpAddress);
          }
        }
      }
    }
  }

  private void convertSubmaps() {
    Vector submaps = m_db.getSubmaps();
    if (submaps != null) {
      Iterator iterator = submaps.iterator();
      while (iterator.hasNext()) {
        convertSubmap((DRSubmapInfo) iterator.next());
      }
    }
  }

  /**
   * The multinet is converted before its name is read, so the name used is the one
   * createDefaultName produced. Submaps without a multinet get a sequential "Device Group N" name,
   * starting at 1. convertMapItem clears the old custom name before the new one is set, and the
   * result is written back.
   */
  private void convertSubmap(DRSubmapInfo submapInfo) {
    DRMultinetID multinetID = submapInfo.getMultinet();
    String name = null;
    if (multinetID != null) {
      DRMultinetInfo multinetInfo = m_db.getMultinet(multinetID);
      if (multinetInfo != null) {
        convertMultinet(multinetInfo);
        name = multinetInfo.getName();
      }
    }
    convertMapItem(submapInfo);
    if (name != null) {
      submapInfo.setCustomName(name);
    } else {
      submapInfo.setCustomName("Device Group " + (m_nextDeviceGroupNumber++));
    }
    m_db.setMapItem(submapInfo);
  }

  /**
   * Every subnet is renumbered before createDefaultName runs and the multinet details are saved.
   */
  private void convertMultinet(DRMultinetInfo multinetInfo) {
    convertItem(multinetInfo);
    Vector subnets = multinetInfo.getSubnets();
    Iterator iterator = subnets.iterator();
    while (iterator.hasNext()) {
      convertSubnet((DRSubnetInfo) iterator.next());
    }
    multinetInfo.createDefaultName();
    m_db.setMultinetDetails(multinetInfo);
  }

  /**
   * The next free address is aligned to this subnet's mask. Example with 256-address blocks: if
   * the previous subnet used a 128-address block, the candidate sits at offset 128. Normalising
   * drops it to offset 0, which differs, so it steps to offset 256. The subnet gets offset 256,
   * and the candidate moves on to 512.
   */
  private void convertSubnet(DRSubnetInfo subnetInfo) {
    convertItem(subnetInfo);
    DRIpAddress oldIpAddress = subnetInfo.getIpAddress();
    DRIpAddress subnetMask = subnetInfo.getSubnetMask();
    DRIpAddress newIpAddress = (DRIpAddress) m_nextSubnetAddress.clone();
    newIpAddress.normalise(subnetMask);
    if(!newIpAddress.equals(m_nextSubnetAddress)) {
      changeIpAddressToNextFreeSubnet(newIpAddress, subnetMask);
    }
    subnetInfo.setIpAddress(newIpAddress);
    // The candidate is set to the assigned block and then moved past it, so the next subnet never
    // overlaps this one.
    m_nextSubnetAddress.setAsInt(newIpAddress.getAsInt());
    changeIpAddressToNextFreeSubnet(m_nextSubnetAddress, subnetMask);
    // The mapping is stored before the discovery ranges and NCPs are converted, because those
    // conversions look up this very subnet in m_subnetMap.
    m_subnetMap.put(oldIpAddress, newIpAddress);
    convertDiscoveryRangesOnSubnet(subnetInfo);
    convertSecurityStringsOnSubnet(subnetInfo);
    convertNCPsOnSubnet(subnetInfo);
    m_db.setSubnetDetails(subnetInfo);
  }

  private void changeIpAddressToNextFreeSubnet(
          DRIpAddress ipAddress,
          DRIpAddress subnetMask) {
    ipAddress.setAsInt(ipAddress.getAsInt() + ((~subnetMask.getAsInt()) + 1));
  }

  /**
   * The old range set is replaced by an empty one, and each range is re-added with both ends moved
   * onto the subnet's new block using the subnet's own mask.
   */
  private void convertDiscoveryRangesOnSubnet(DRSubnetInfo subnetInfo) {
    DRDiscoRange oldDiscoRange = subnetInfo.getDiscoRange();
    DRIpAddress subnetMask = subnetInfo.getSubnetMask();
    if (oldDiscoRange != null) {
      subnetInfo.setDiscoRange(new DRDiscoRange());
      Enumeration ranges = oldDiscoRange.ranges();
      while (ranges.hasMoreElements()) {
        DRIpRange range = (DRIpRange) ranges.nextElement();
        DRIpAddress newStartAddress = range.getStartAddress();
        DRIpAddress newEndAddress = range.getEndAddress();
        convertIpAddressToNewSubnet(newStartAddress, subnetMask);
        convertIpAddressToNewSubnet(newEndAddress, subnetMask);
        subnetInfo.addDiscoRange(new DRIpRange(newStartAddress, newEndAddress));
      }
    }
  }

  /**
   * The HTTP and SNMP strings on a subnet share their maps with the node, NCP and unit
   * conversions, so an original value gets the same placeholder wherever it appears. SNMP arrays
   * are rewritten element by element in place.
   */
  private void convertSecurityStringsOnSubnet(DRSubnetInfo subnetInfo) {
    subnetInfo.setHttpUsername(convertSecurityString(subnetInfo.getHttpUsername(), HTTP_USER_NAME_BASE, m_httpUserNameMap));
    subnetInfo.setHttpPassword(convertSecurityString(subnetInfo.getHttpPassword(), HTTP_PASSWORD_BASE, m_httpPasswordMap));
    String[] snmpRead = subnetInfo.getSnmpRead();
    if (snmpRead != null) {
      for (int i = 0; i < snmpRead.length; i++) {
        snmpRead[i] = convertSecurityString(snmpRead[i], SNMP_COMMUNITY_STRING_BASE, m_snmpCommunityMap);
      }
    }
    String[] snmpWrite = subnetInfo.getSnmpWrite();
    if (snmpWrite != null) {
      for (int i = 0; i < snmpWrite.length; i++) {
        snmpWrite[i] = convertSecurityString(snmpWrite[i], SNMP_COMMUNITY_STRING_BASE, m_snmpCommunityMap);
      }
    }
  }

  private void convertNCPsOnSubnet(DRSubnetInfo subnetInfo) {
    Vector ncps = subnetInfo.getNcpInfos();
    if (ncps != null) {
      Iterator iterator = ncps.iterator();
      while (iterator.hasNext()) {
        convertNCP((DRNcpInfo) iterator.next(), subnetInfo.getSubnetMask());
      }
    }
  }

  /**
   * The NCP address is moved in place; the boolean result is not checked, so an address on an
   * unknown subnet keeps its old value.
   */
  private void convertNCP(DRNcpInfo ncpInfo, DRIpAddress subnetMask) {
    convertIpAddressToNewSubnet(ncpInfo.getIpAddress(), subnetMask);
    ncpInfo.setUserName(convertSecurityString(ncpInfo.getUserName(), HTTP_USER_NAME_BASE, m_httpUserNameMap));
    ncpInfo.setPassword(convertSecurityString(ncpInfo.getPassword(), HTTP_PASSWORD_BASE, m_httpPasswordMap));
  }

  private void convertLinks() {
    Vector links = m_db.getAllLinkInfos();
    if (links != null) {
      Iterator iterator = links.iterator();
      while (iterator.hasNext()) {
        convertLink((DRLinkInfo) iterator.next());
      }
    }
  }

  private void convertLink(DRLinkInfo linkInfo) {
    convertItem(linkInfo);
    m_db.setLinkDetails(linkInfo);
  }

  private void convertVPNs() {
    Collection vpns = m_db.getAllVPNs();
    if (vpns != null) {
      Iterator iterator = vpns.iterator();
      while (iterator.hasNext()) {
        convertVPN((DRVPNInfo) iterator.next());
      }
    }
  }

  /**
   * Both configured ends are passed on first, then the comment is cleared and the VPN is saved.
   */
  private void convertVPN(DRVPNInfo vpnInfo) {
    convertConfiguredVPNInfo(vpnInfo.getVPNInfo1());
    convertConfiguredVPNInfo(vpnInfo.getVPNInfo2());
    convertItem(vpnInfo);
    m_db.setVPN(vpnInfo);
  }

  private void convertConfiguredVPNInfo(DRConfiguredVPNInfo vpnInfo) {
    if (vpnInfo != null) {
      vpnInfo.getARPProxiedAddress();
      vpnInfo.getDestinationNetworksIterator();
      vpnInfo.getLocalIPAddress();
      vpnInfo.getRemoteIPAddress();
    }
  }

  private void convertNodes() {
    Vector nodes = m_db.getAllNodeInfos();
    if (nodes != null) {
      Iterator iterator = nodes.iterator();
      while (iterator.hasNext()) {
        convertNode((DRNodeInfo) iterator.next());
      }
    }
  }

  /**
   * The order matters: layer 4, NCP and phone conversions find masks by matching against the
   * node's IP addresses, which must still hold their old values. Those addresses are converted
   * only afterwards by convertIPAddressesForNode.
   */
  private void convertNode(DRNodeInfo nodeInfo) {
    String customName = null;
    convertEndStationInfo(nodeInfo);
    convertLayer4InfoForNode(nodeInfo);
    convertManagementInfoForNode(nodeInfo);
    convertNCPInfoForNode(nodeInfo);
    convertNetworkLoginInfoForNode(nodeInfo);
    convertPhoneInfoForNode(nodeInfo);
    convertUnitsForNode(nodeInfo);
    convertIPAddressesForNode(nodeInfo);
    convertMapItem(nodeInfo);
    nodeInfo.setCustomName(customName);
    nodeInfo.getRouteTable();
    nodeInfo.getSecurityZoneTable();
    m_db.setMapItem(nodeInfo);
  }

  /**
   * The machine name is the uppercased form of the same cached device name used for the system
   * name and DNS name.
   */
  private void convertEndStationInfo(DRNodeInfo nodeInfo) {
    DREndStationInfo esInfo = nodeInfo.getEndStationInfo();
    if (esInfo != null) {
        esInfo.setMachineName(getDeviceName(nodeInfo).toUpperCase());
    }
  }

  /**
   * Cache entries whose address cannot be parsed, or that match none of the node's networks, are
   * removed through the iterator. The continue skips that removal for entries that were converted.
   */
  private void convertLayer4InfoForNode(DRNodeInfo nodeInfo) {
    DRLayer4Info l4Info = nodeInfo.getLayer4Info();
    if (l4Info != null) {
      Vector cacheTableEntries = l4Info.getCacheTableEntryVector();
      if (cacheTableEntries != null) {
        Iterator iterator = cacheTableEntries.iterator();
        while (iterator.hasNext()) {
          DRCacheTableEntry entry = (DRCacheTableEntry) iterator.next();
          DRIpAddress cacheAddress = new DRIpAddress();
          if (cacheAddress.setValue(entry.getCacheAddress())) {
            DRIpAddress subnetMask = getMaskForIpAddressOnNode(cacheAddress, nodeInfo);
            if (subnetMask != null) {
              convertIpAddressToNewSubnet(cacheAddress, subnetMask);
              entry.setCacheAddress(cacheAddress.toString());
              continue;
            }
          }
          iterator.remove();
        }
      }
    }
  }

  private void convertNetworkLoginInfoForNode(DRNodeInfo nodeInfo) {
    DRNetworkLoginInfo netLogInfo = nodeInfo.getNetworkLoginInfo();
    if (netLogInfo != null) {
      // Without a title, the same original session user always maps to the same generated person.
      netLogInfo.setSessionUserName(getPerson(netLogInfo.getSessionUserName(), false));
    }
  }

  /**
   * Each phone gets the next extension. Its static IP is moved to the new subnet when a node
   * network matches, and cleared otherwise or when it does not parse. User location is a random
   * floor from 1 to 5, and the department is a weighted random pick.
   */
  private void convertPhoneInfoForNode(DRNodeInfo nodeInfo) {
    DRPhoneInfo phoneInfo = nodeInfo.getPhoneInfo();
    if (phoneInfo != null) {
      phoneInfo.setExtNum(Integer.toString(m_nextPhoneNumber++));
      DRIpAddress phoneAddress = new DRIpAddress();
      if (phoneAddress.setValue(phoneInfo.getStaticIp())) {
        DRIpAddress subnetMask = getMaskForIpAddressOnNode(phoneAddress, nodeInfo);
        if (subnetMask != null) {
          convertIpAddressToNewSubnet(phoneAddress, subnetMask);
          phoneInfo.setStaticIp(phoneAddress.toString());
        } else {
          phoneInfo.setStaticIp("");
        }
      } else {
        phoneInfo.setStaticIp("");
      }
      StringBuffer oldName = new StringBuffer();
      if (phoneInfo.getUserTitle() != null) {
        oldName.append(phoneInfo.getUserTitle());
      }
      if ((phoneInfo.getUserFirstName() != null) && (phoneInfo.getUserFirstName().length() > 0)) {
        if (oldName.length() > 0) {
          oldName.append(' ');
        }
        oldName.append(phoneInfo.getUserFirstName());
      }
      if ((phoneInfo.getUserLastName() != null) && (phoneInfo.getUserLastName().length() > 0)) {
        if (oldName.length() > 0) {
          oldName.append(' ');
        }
        oldName.append(phoneInfo.getUserLastName());
      }
      // The key passed to getPerson is a random string, so each phone with any old name gets a
      // fresh titled person instead of a reused one. The split works because a titled name is
      // title, first name and last name joined by single spaces; a number suffix attaches to the
      // last name with no space.
      if (oldName.length() > 0) {
        String newName = getPerson("" + Math.random(), true);
        int gap1 = newName.indexOf(' ');
        int gap2 = newName.lastIndexOf(' ');
        phoneInfo.setUserTitle(newName.substring(0, gap1));
        phoneInfo.setUserFirstName(newName.substring(gap1 + 1, gap2));
        phoneInfo.setUserLastName(newName.substring(gap2 + 1));
      }
      phoneInfo.setUserLocation("Floor " + ((int) (5 * Math.random()) + 1));
      phoneInfo.setUserDept(s_departments[(int) (s_departments.length * Math.random())]);
    }
  }

  /**
   * Addresses with no mask, or outside every mapped subnet and the accepted range, are removed
   * from the node.
   */
  private void convertIPAddressesForNode(DRNodeInfo nodeInfo) {
    Vector ipAddresses = nodeInfo.getIpAddresses();
    if (ipAddresses != null) {
      Iterator iterator = ipAddresses.iterator();
      while (iterator.hasNext()) {
        if (!convertIPAddress(nodeInfo, (DRIpAddressInfo) iterator.next())) {
          iterator.remove();
        }
      }
    }
  }

  /**
   * The NCP is converted only if its address lies on one of the node's networks; otherwise it
   * stays untouched.
   */
  private void convertNCPInfoForNode(DRNodeInfo nodeInfo) {
    DRNcpInfo ncpInfo = nodeInfo.getNcpInfo();
    if(ncpInfo != null) {
      DRIpAddress subnetMask = getMaskForIpAddressOnNode(ncpInfo.getIpAddress(), nodeInfo);
      if (subnetMask != null) {
        convertNCP(ncpInfo, subnetMask);
      }
    }
  }

  /**
   * The device mask is preferred and the router mask used only when it is null; addresses with
   * neither are skipped. The first node address on the same network as ipAddress gives the result,
   * and null means no match.
   */
  private DRIpAddress getMaskForIpAddressOnNode(DRIpAddress ipAddress, DRNodeInfo nodeInfo) {
    Vector ipAddresses = nodeInfo.getIpAddresses();
    // Are there any IP addresses on the node?
    if (ipAddresses != null) {
      // Yes.  Find the network mask it uses.
      Iterator iterator = ipAddresses.iterator();
      while (iterator.hasNext()) {
        // Step through each IP address in turn.
        DRIpAddressInfo nodeIpAddress = (DRIpAddressInfo) iterator.next();
        DRIpAddress subnetMask = nodeIpAddress.getDeviceNetMask();
        // Find the subnet mask for the IP address.  There are 2 fields;
        // the router mask is used when the device mask is null.
        if (subnetMask == null) {
          subnetMask = nodeIpAddress.getRouterNetMask();
          if (subnetMask == null) {
            continue;
          }
        }
        // Now we compare.
        if ((nodeIpAddress.getIpAddress().getAsInt() & subnetMask.getAsInt()) ==
            (ipAddress.getAsInt() & subnetMask.getAsInt())) {
          return subnetMask;
        }
      }
    }
    return null;
  }

  /**
   * The address is rejected before any DNS change when it has no mask. A DNS name is rewritten
   * only when one was present, as the device name plus the fixed domain suffix.
   */
  private boolean convertIPAddress(DRNodeInfo nodeInfo, DRIpAddressInfo ipAddressInfo) {
    DRIpAddress subnetMask = ipAddressInfo.getDeviceNetMask();
    if (subnetMask == null) {
      subnetMask = ipAddressInfo.getRouterNetMask();
      if (subnetMask == null) {
        return false;
      }
    }
    if(ipAddressInfo.getDnsName(true) != null)
    {
    	ipAddressInfo.setDnsName(getDeviceName(nodeInfo) + DNS_BASE_NAME);
    }
    
    return convertIpAddressToNewSubnet(ipAddressInfo.getIpAddress(), subnetMask);
  }

  /**
   * The name is built once per node id from its device type with spaces removed, plus a per-type
   * count. For example, the third node of type "Edge Router" to be named becomes "EdgeRouter-3".
   * Counts follow the order in which nodes are first named.
   */
  private String getDeviceName(DRNodeInfo nodeInfo) {
    String name = (String) m_nodeNames.get(nodeInfo.getId());
    if (name == null) {
      DTDeviceTypeInfo deviceType = m_dt.getDeviceType(nodeInfo.getSysObjectID());
      name = deviceType.getName(true, true);
      name = name.replaceAll(" ", "");
      Integer count = ((Integer) m_nodeTypeCounts.get(name));
      if (count == null) {
        count = new Integer(0);
      }
      int append = count.intValue() + 1;
      m_nodeTypeCounts.put(name, new Integer(append));
      name += "-" + append;
      m_nodeNames.put(nodeInfo.getId(), name);
    }
    return name;
  }

  /**
   * All eight credential fields go through the shared maps. The system contact becomes a stable
   * untitled person, the location a random rack from 1 to 15, and the system name the cached
   * device name.
   */
  private void convertManagementInfoForNode(DRNodeInfo nodeInfo) {
    DRMgmtInfo mgmtInfo = nodeInfo.getMgmtInfo();
    if (mgmtInfo != null) {
      mgmtInfo.setHttpUser(convertSecurityString(mgmtInfo.getHttpUser(), HTTP_USER_NAME_BASE, m_httpUserNameMap));
      mgmtInfo.setHttpPassword(convertSecurityString(mgmtInfo.getHttpPassword(), HTTP_PASSWORD_BASE, m_httpPasswordMap));
      mgmtInfo.setHttpSpecifiedUser(convertSecurityString(mgmtInfo.getHttpSpecifiedUser(), HTTP_USER_NAME_BASE, m_httpUserNameMap));
      mgmtInfo.setHttpSpecifiedPassword(convertSecurityString(mgmtInfo.getHttpSpecifiedPassword(), HTTP_PASSWORD_BASE, m_httpPasswordMap));
      mgmtInfo.setSnmpRead(convertSecurityString(mgmtInfo.getSnmpRead(), SNMP_COMMUNITY_STRING_BASE, m_snmpCommunityMap));
      mgmtInfo.setSnmpWrite(convertSecurityString(mgmtInfo.getSnmpWrite(), SNMP_COMMUNITY_STRING_BASE, m_snmpCommunityMap));
      mgmtInfo.setSnmpSpecifiedRead(convertSecurityString(mgmtInfo.getSnmpSpecifiedRead(), SNMP_COMMUNITY_STRING_BASE, m_snmpCommunityMap));
      mgmtInfo.setSnmpSpecifiedWrite(convertSecurityString(mgmtInfo.getSnmpSpecifiedWrite(), SNMP_COMMUNITY_STRING_BASE, m_snmpCommunityMap));
      mgmtInfo.setSysContact(getPerson(mgmtInfo.getSysContact(), false));
      mgmtInfo.setSysLocation("Rack " + ((int) (15 * Math.random()) + 1));
      mgmtInfo.setSysName(getDeviceName(nodeInfo));
    }
  }

  private void convertUnitsForNode(DRNodeInfo nodeInfo) {
    Vector units = nodeInfo.getUnits();
    if (units != null) {
      Iterator iterator = units.iterator();
      while (iterator.hasNext()) {
        convertUnit((DRUnitInfo) iterator.next());
      }
    }
  }

  /**
   * Unit communities use the SNMP map. The unit is saved before its ports are converted and saved.
   */
  private void convertUnit(DRUnitInfo unitInfo) {
    unitInfo.setReadCommunity(convertSecurityString(unitInfo.getReadCommunity(), SNMP_COMMUNITY_STRING_BASE, m_snmpCommunityMap));
    unitInfo.setWriteCommunity(convertSecurityString(unitInfo.getWriteCommunity(), SNMP_COMMUNITY_STRING_BASE, m_snmpCommunityMap));
    convertItem(unitInfo);
    m_db.setUnitDetails(unitInfo);
    convertPortsForUnit(unitInfo);
  }

  private void convertPortsForUnit(DRUnitInfo unitInfo) {
    Vector ports = unitInfo.getPorts();
    if (ports != null) {
      Iterator iterator = ports.iterator();
      while (iterator.hasNext()) {
        convertPort((DRPortInfo) iterator.next());
      }
    }
  }

  private void convertPort(DRPortInfo portInfo) {
    convertItem(portInfo);
    m_db.setPortDetails(portInfo);
  }

  private void convertClouds() {
    Vector clouds = m_db.getAllClouds();
    if (clouds != null) {
      Iterator iterator = clouds.iterator();
      while (iterator.hasNext()) {
        convertCloud((DRCloudInfo) iterator.next());
      }
    }
  }

  private void convertCloud(DRCloudInfo cloudInfo) {
    convertMapItem(cloudInfo);
    m_db.setMapItem(cloudInfo);
  }

  private void convertVLANs() {
    m_db.getAllVLANs();
  }

  /**
   * Map items lose their custom name as well as the user comment cleared by convertItem.
   */
  private void convertMapItem(DRMapItemInfo mapItemInfo) {
    mapItemInfo.setCustomName(null);
    convertItem(mapItemInfo);
  }

  private void convertItem(DRItemInfo itemInfo) {
    itemInfo.setUserComment(null);
  }

  /**
   * The address is copied and normalised to its network, which is then looked up in m_subnetMap;
   * this relies on DRIpAddress keys comparing by value. On a match, the host bits are kept on the
   * new network. For example, with 8 host bits, host 37 becomes new network plus 37. Unmapped
   * addresses inside the accepted range are left as is and count as converted. Anything else is
   * logged and reported as failed. The address is changed in place.
   */
  private boolean convertIpAddressToNewSubnet(DRIpAddress ipAddress, DRIpAddress subnetMask) {
    DRIpAddress subnetAddress = new DRIpAddress();
    subnetAddress.setAsInt(ipAddress.getAsInt());
    subnetAddress.normalise(subnetMask);
    DRIpAddress newSubnetAddress = (DRIpAddress) m_subnetMap.get(subnetAddress);
    if (newSubnetAddress != null) {
      ipAddress.setAsInt(newSubnetAddress.getAsInt() + (ipAddress.getAsInt() & (~subnetMask.getAsInt())));
      return true;
    } else {
      if((ipAddress.getAsInt() & m_validWANSubnetMask.getAsInt()) == m_validWANSubnetAddress.getAsInt()) {
        return true;
      }
    }
    System.out.println("Failed to find subnet for IP address " + ipAddress);
    return false;
  }

  /**
   * A null input stays null. A new value gets the base plus one more than the map size, so with
   * the three seeded SNMP entries the first new community becomes base plus 4. The seeded defaults
   * map to themselves.
   */
  private String convertSecurityString(String securityString, String securityStringBase, HashMap securityStringMap) {
    if (securityString != null) {
      String convertedString = (String) securityStringMap.get(securityString);
      if (convertedString == null) {
        convertedString = securityStringBase + (securityStringMap.size() + 1);
        securityStringMap.put(securityString, convertedString);
      }
      return convertedString;
    }
    return null;
  }

  /**
   * A null or empty person is returned unchanged. A non-empty one is mapped once and then reused,
   * with both directions recorded.
   */
  private String getPerson(String person, boolean includeTitle) {
    if ((person != null) &&
        (person.length() != 0)) {
      String newPerson = (String) m_oldToNewPeopleMap.get(person);
      if (newPerson == null) {
        newPerson = generateNewPerson(includeTitle);
        m_oldToNewPeopleMap.put(person, newPerson);
        m_newToOldPeopleMap.put(newPerson, person);
      }
      return newPerson;
    }
    return person;
  }

  private String generateNewPerson(boolean includeTitle) {
    String name;
    int attempts = 0;
    // Draws until the name has not already been handed out, or as many times as there are untitled
    // names; a name still taken then gets a number appended, so no two old people share a new name.
    // Without titles there are 16 × 20 = 320 possible names.
    do {
      // Math.random is below 1, so the index always falls within the array.
      FirstName firstName = s_firstNames[(int) (s_firstNames.length * Math.random())];
      String lastName = s_lastNames[(int) (s_lastNames.length * Math.random())];
      name = firstName.m_name + ' ' + lastName;
      if (includeTitle) {
        String title;
        if (firstName.m_isMale) {
          title = s_maleTitles[(int) (s_maleTitles.length * Math.random())];
        } else {
          title = s_femaleTitles[(int) (s_femaleTitles.length * Math.random())];
        }
        name = title + ' ' + name;
      }
    } while ((m_newToOldPeopleMap.get(name) != null) &&
             (++attempts < s_firstNames.length * s_lastNames.length));
    String baseName = name;
    // A suffix counts up from 2 until it is free: a taken name N becomes N2, then N3, and so on.
    for (int i = 2; m_newToOldPeopleMap.get(name) != null; i++) {
      name = baseName + i;
    }
    return name;
  }
}
