package com.calvavex.wsd.tns.server.database;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloneable;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConfiguredVPNInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRRouteTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSecurityZoneTable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNID;
import com.calvavex.wsd.tns.server.framework.datarep.DRVPNInfo;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;

public class DBDatabaseAccess implements DBDatabaseAccessInterface,
                                         DYSubnetDiscoverySink,
                                         TPDataSinkInterface,
                                         HealthSinkIfc,
                                         Cloneable {
  public static class DBDatabaseInvalidException extends java.lang.RuntimeException {
    private final DBDatabaseAccess m_database;

    public DBDatabaseInvalidException(DBDatabaseAccess database) {
      this.m_database = database;
    }
  }

  protected boolean m_sendItemChangeSinks = false;
  protected DBItemChangeSinkMux m_itemChangeMux;
  

  protected boolean m_hasDatabaseChanged = false;

  int m_maxVPN;
  Hashtable m_portHash;
  Hashtable m_nodeHash;
  Hashtable m_cloudHash;
  Hashtable m_vpnHash;
  Collection m_ghostNodes;

  /**
   * Returns null when the port is unknown or when no address of the node has the port's ifIndex.
   * The first match wins, and null entries are skipped.
   */
  private DRIpAddress getIpAddressOfPort(DRNodeID nodeID, DRPortID portID) {
    DRPortInfo port = getPort(portID);
    DRIpAddress ipAddress = null;
    if (port != null) {
      DRNodeInfo node = getNodeInfo(nodeID);
      Vector ipAddresses = node.getIpAddresses();

      // Take the first address bound to the port's interface
      for (Iterator iterator = ipAddresses.iterator(); iterator.hasNext();) {
        DRIpAddressInfo ipAddressInfo = (DRIpAddressInfo) iterator.next();
        if (ipAddressInfo != null && ipAddressInfo.getIf() == port.getIfIndex()) {
          ipAddress = ipAddressInfo.getIpAddress();
          break;
        }
      }
    }
    return ipAddress;
  }

  private void moveCloudSetToAllSubmapsOfMapItems(List cloudSet, List mapItems,
                                                  boolean restrictTopLevelMapMembership) {
    List submaps = getDiscoveredSubmapsOfMapItems(mapItems);
    // The base submap is dropped from the targets only when restriction is requested and the node
    // rules allow it. Otherwise it stays in if any item belongs to it.
    if (shouldRemoveTopLevelMap(restrictTopLevelMapMembership, mapItems)) {
      submaps.remove(getBaseSubmapID());
    }

    for (Iterator iterator = cloudSet.iterator(); iterator.hasNext();) {
      DRCloudID cloudID = (DRCloudID) iterator.next();
      moveCloudToSubmaps(cloudID, submaps);
    }
  }

  private boolean shouldRemoveTopLevelMap(boolean restrictTopLevelMapMembership, List mapItems) {
    boolean removeTopLevelMap = false;
    if (restrictTopLevelMapMembership) {
      removeTopLevelMap = shouldRemoveTopLevelMap(mapItems);
    }
    return removeTopLevelMap;
  }

  private boolean shouldRemoveTopLevelMap(List mapItems) {
    boolean removeTopLevelMap = true;
    int numberOfAttachedDevices = 0;
    int numberOfLayer3Nodes = 0;
    Vector layer2NodeMultinetIDs = new Vector();
    // Items on the base submap count as layer 3 nodes and all others as layer 2. The result starts
    // as true, items that are not nodes are skipped, and the answer is order dependent. Example:
    // [layer 2 node in multinets A and B, layer 3 node] gives true, because the layer 2 check runs
    // while the layer 3 count is still 0. The reverse order gives false.
    Vector layer3Devices = getSubmapInfo(getBaseSubmapID()).getMapItems();

    for (Iterator iterator = mapItems.iterator(); iterator.hasNext();) {
      DRMapItemInfo mapItemInfo = getMapItem((DRMapItemID) iterator.next());
      if (!(mapItemInfo instanceof DRNodeInfo)) {
        continue;
      }
      DRNodeInfo nodeInfo = (DRNodeInfo) mapItemInfo;
      numberOfAttachedDevices++;

      if (layer3Devices.contains(nodeInfo.getId())) {
        // Two or more layer 3 nodes keep the cloud set on the top level map
        numberOfLayer3Nodes++;
        if (numberOfLayer3Nodes >= 2) {
          removeTopLevelMap = false;
          break;
        }
      }
      else {
        // Multinet IDs build up across every layer 2 node seen so far. Two layer 2 nodes, each in
        // a different discovered multinet, together meet the threshold of two.
        getDiscoveredMultinetsOfMapItem((DRNodeID) nodeInfo.getId(), layer2NodeMultinetIDs);
        if (shouldShowCloudSetInBaseMapDueToLayer2Nodes(layer2NodeMultinetIDs, numberOfLayer3Nodes)) {
          removeTopLevelMap = false;
          break;
        }
      }
    }

    // A single attached device that is a layer 3 node stays on the top level map
    if (numberOfAttachedDevices == 1 && numberOfLayer3Nodes == 1) {
      removeTopLevelMap = false;
    }
    return removeTopLevelMap;
  }

  private void getDiscoveredMultinetsOfMapItem(DRNodeID nodeID, Vector multinetIDs) {
    Vector subnets = getSubnetMembership(nodeID);
    if (subnets != null) {
      for (Iterator iterator = subnets.iterator(); iterator.hasNext();) {
        DRMultinetID multinetID = getMultinetMembership((DRSubnetID) iterator.next());
        if (multinetID != null && getMultinet(multinetID).isDiscovered()
            && !multinetIDs.contains(multinetID)) {
          multinetIDs.add(multinetID);
        }
      }
    }
  }

  /**
   * Needs at least two distinct discovered multinets and at least one layer 3 node already
   * counted.
   */
  private boolean shouldShowCloudSetInBaseMapDueToLayer2Nodes(Vector layer2NodeSubmaps, int numLayer3Nodes) {
    return layer2NodeSubmaps.size() >= 2 && numLayer3Nodes >= 1;
  }

  private List getDiscoveredSubmapsOfMapItems(List mapItems) {
    Vector submaps = new Vector();
    for (Iterator iterator = mapItems.iterator(); iterator.hasNext();) {
      getDiscoveredSubmapsOfMapItem((DRMapItemID) iterator.next(), submaps);
    }
    return submaps;
  }

  private void getDiscoveredSubmapsOfMapItem(DRMapItemID mapItemID, List submaps) {
    Vector mapItemSubmaps = getSubmapMembership(mapItemID);
    if (mapItemSubmaps != null) {
      for (Iterator iterator = mapItemSubmaps.iterator(); iterator.hasNext();) {
        DRSubmapID submapID = (DRSubmapID) iterator.next();
        DRSubmapInfo submap = getSubmapInfo(submapID);
        if (submap == null) {
          if (s_logger.isEnabledFor(Level.ERROR)) {
            s_logger.log(Level.ERROR,
                         new StringBuffer().append("No submap info for ")
                                           .append(getDebugMapItemDescr(submapID))
                                           .toString());
          }
          continue;
        }
        // Submaps that represent undiscovered subnets, and IDs already in the list, are left out.
        // Submaps without info are logged and skipped.
        if (!submap.isRepresentingUndiscoveredSubnet() && !submaps.contains(submapID)) {
          submaps.add(submapID);
        }
      }
    }
  }

  private void moveCloudToSubmaps(DRCloudID cloudID, Collection submaps) {
    // Take the cloud out of every submap that is not in the target set
    Vector submapsToRemoveCloudFrom = getSubmapMembership(cloudID);
    if (submapsToRemoveCloudFrom != null) {
      submapsToRemoveCloudFrom.removeAll(submaps);
      for (Iterator iterator = submapsToRemoveCloudFrom.iterator(); iterator.hasNext();) {
        removeCloudFromSubmap(cloudID, (DRSubmapID) iterator.next());
      }
      submapsToRemoveCloudFrom = null;
    }

    // Then add it to the target submaps it is not yet in
    Vector submapsCloudIsPresentIn = getSubmapMembership(cloudID);
    if (submapsCloudIsPresentIn == null) {
      submapsCloudIsPresentIn = new Vector(0);
    }
    for (Iterator iterator = submaps.iterator(); iterator.hasNext();) {
      DRSubmapID submapID = (DRSubmapID) iterator.next();
      if (!submapsCloudIsPresentIn.contains(submapID)) {
        addCloudToSubmap(cloudID, submapID);
      }
    }
  }

  private void updateDatabaseToConformWithCloudManagement() {
    // Item change notifications are suppressed while the clouds are reworked
    boolean sendItemChangeSinks = m_sendItemChangeSinks;
    m_sendItemChangeSinks = false;

    // Walks a separate Vector built from the values, so deleteItem can remove clouds while the
    // loop runs without touching the collection being walked.
    Vector clouds = new Vector(m_cloudHash.values());
    if (clouds != null) {
      for (Iterator iterator = clouds.iterator(); iterator.hasNext();) {
        DRCloudInfo cloud = (DRCloudInfo) iterator.next();
        DRCloudID cloudID = (DRCloudID) cloud.getId();
        if (isCloudOnUndiscoveredSubnet(cloud)) {
          deleteItem(cloudID);
          continue;
        }
        cloud.setFamily(getCloudFamily(cloudID));
        updateCloudSetSubmapMembership(cloudID);
      }
    }

    m_sendItemChangeSinks = sendItemChangeSinks;
  }

  /**
   * Applies only to a cloud that belongs to exactly one submap whose multinet exists and is
   * undiscovered. A cloud in zero or several submaps is never treated as being on an undiscovered
   * subnet.
   */
  private boolean isCloudOnUndiscoveredSubnet(DRCloudInfo cloudInfo) {
    Vector submaps = getSubmapMembership((DRMapItemID) cloudInfo.getId());
    if (submaps != null && submaps.size() == 1) {
      DRMultinetID multinetID = getSubmapInfo((DRSubmapID) submaps.get(0)).getMultinet();
      if (multinetID != null && !getMultinet(multinetID).isDiscovered()) {
        return true;
      }
    }
    return false;
  }

  /**
   * False for a null ID or a port that is not in the hash.
   */
  private boolean portMatches(DRPortID id, int ifIndex) {
    if (id == null) return false;
    DRPortInfo pi = (DRPortInfo) m_portHash.get(id);
    if (pi == null) return false;
    return pi.getIfIndex() == ifIndex;
  }

  public synchronized DRVPNID createVPN(final DRVPNInfo vpn) {
    // The ID is set on the new DRVPNInfo that gets stored, not on the caller's object.
    final DRVPNInfo dbVPN = new DRVPNInfo(vpn);

    // IDs come from a post-increment counter, so they rise with each call and are not reused after
    // deleteVPN. Example: m_maxVPN 5 gives ID 5 and leaves the field at 6.
    final DRVPNID vpnID = new DRVPNID(m_maxVPN++);
    dbVPN.setId(vpnID);

    m_vpnHash.put(vpnID, dbVPN);

    m_hasDatabaseChanged = true; 

    validateDatabaseContents();

    // Listeners hear about the VPN only after it is in the hash and the database has been
    // validated.
    if (m_sendItemChangeSinks) {
      new CMCommand() {
        public void runCommand() {
          m_itemChangeMux.vpnAdded(dbVPN);
        }}.execute();
    }

    return vpnID;
  }

  public synchronized boolean setVPN(final DRVPNInfo vpn) {

    DRVPNInfo dbVPN;
    // Both a null ID and an unknown ID are logged and return false.
    if (vpn.getId() == null || 
         (dbVPN = (DRVPNInfo) m_vpnHash.get(vpn.getId())) == null) {
          
      if (s_logger.isEnabledFor(Level.ERROR))
        s_logger.log(Level.ERROR, "No such VPN, can't update it.");
      return false;
    }

    // Equal content means no store, no validation and no notification, but the result is still
    // true.
    if (!dbVPN.equals(vpn)) {

      // For now, do a complete copy
      final DRVPNInfo newVPN = new DRVPNInfo(vpn);

      // The replacement is stored under the existing ID, so the key never changes.
      m_vpnHash.put(dbVPN.getId(), newVPN);

      m_hasDatabaseChanged = true; 

      validateDatabaseContents();

      if (m_sendItemChangeSinks) {
        new CMCommand() {
          public void runCommand() {
            m_itemChangeMux.vpnChanged(newVPN);
          }}.execute();
      }
    }

    return true;
  }

  public synchronized DRVPNInfo getVPN(DRVPNID vpnID) {
    if (vpnID != null){
      DRVPNInfo vpn = (DRVPNInfo)m_vpnHash.get(vpnID);
     
      if (vpn != null) {
          return vpn;
      }
    }

    if (s_logger.isEnabledFor(Level.ERROR))
      s_logger.log(Level.ERROR, "No such VPN, can't get it.");

    return null;
  }

  public synchronized Collection getVPNsConnectedToNode(DRNodeID id) {
    java.util.Vector connectedVPNs = new java.util.Vector();

    if (id == null || m_vpnHash == null) return connectedVPNs;

    for (java.util.Iterator iterator = m_vpnHash.values().iterator(); iterator.hasNext();) { 
        DRVPNInfo vpn = (DRVPNInfo) iterator.next();

        if (id.equals(vpn.getNode1ID()) || id.equals(vpn.getNode2ID())) {
            connectedVPNs.add(vpn);
        }
    }

    return connectedVPNs;
  }
  
  public synchronized Collection getVPNsConfiguredOnNode(DRNodeID id) {
     java.util.Vector configuredVPNs = new java.util.Vector();

     if (id == null || m_vpnHash == null) return configuredVPNs;

     for (java.util.Iterator iterator = m_vpnHash.values().iterator(); iterator.hasNext();) { 
         DRVPNInfo vpn = (DRVPNInfo) iterator.next();

         // Counts a VPN only when this node is on a side whose configuration is non-null. Being
         // named as an endpoint is not enough.
         if((id.equals(vpn.getNode1ID()) && (vpn.getVPNInfo1() != null)) ||
            (id.equals(vpn.getNode2ID()) && (vpn.getVPNInfo2() != null))) {

        	 // We have a valid connection matching the specified node
        	 // add it to the list being returned
        	 configuredVPNs.add(vpn);
         }
     }

     return configuredVPNs;
  }   
   
  public synchronized Collection getLocalSubnetsForVPNTerminator(DRNodeID vpnTerminator) {

     Collection localSubnets = new HashSet();
     DRNodeInfo node = getNodeInfo(vpnTerminator);

     // Only ghost nodes produce subnets, and any other node gives an empty set. The routes come
     // from the node 1 side of each VPN, taken from that node's zone for the configured interface
     // and its virtual interface routes.
     if (node.isGhostNode()) {

        Collection vpns = getVPNsConnectedToNode((DRNodeID) node.getId());
        Iterator vpnsIt = vpns.iterator();

        while (vpnsIt.hasNext()) {
            DRVPNInfo vpn = (DRVPNInfo) vpnsIt.next();
            
            DRConfiguredVPNInfo vpnConfig = vpn.getVPNInfo1();
            
            if ( (vpnConfig.getProtocol() == 1) ||
                 (vpnConfig.getProtocol() == 0) ) {
                
               DRNodeInfo vpnTerm = getNodeInfo(vpn.getNode1ID());
               DRSecurityZoneTable zoneTable = vpnTerm.getSecurityZoneTable();
               
               if (zoneTable != null) {

                  DRSecurityZoneInfo zone = zoneTable.getSecurityZoneForInterface(vpnConfig.getSecurityZoneIfIndex());
                  if (zone != null) {
                    DRRouteTable routeTable = vpnTerm.getRouteTable();
                    if (routeTable != null) {
                      int virtIfIndex = zone.getVirtualInterfaceIfIndex();
                      Collection routes = routeTable.getAllRoutesForInterface(virtIfIndex);
                      if (routes != null) {
                        Iterator routesIt = routes.iterator();

                        while (routesIt.hasNext()) {
                          DRRouteInfo route = (DRRouteInfo) routesIt.next();

                          DRSubnetInfo sn = new DRSubnetInfo();
                          sn.setIpAddress(route.getSubnetAddress());
                          sn.setSubnetMask(route.getSubnetMask());
                          // Only routes whose address and mask map to a subnet already held here
                          // are kept. The HashSet drops duplicates.
                          DRSubnetID snID = getSubnetID(sn);
                          if (snID != null) {
                            localSubnets.add(snID);
                          }

                        }

                      }
                    }
                  } 

               }

            }   
        }

     }

     return localSubnets;
  }

  public synchronized Collection getVPNTerminatorsLocalToSubnet(DRSubnetID subnetID) {
      Collection localVpnTerminators = new HashSet();

      // This runs the whole subnet lookup once for each ghost node. The nested synchronized call
      // takes the same lock again, which Java allows.
      Collection ghosts = getAllGhostNodeIDs();
      Iterator ghostsIt = ghosts.iterator();

      while (ghostsIt.hasNext()) {

        DRNodeID ghostID = (DRNodeID) ghostsIt.next(); 
        Collection subnetsLocalToGhost = getLocalSubnetsForVPNTerminator(ghostID); 
        if (subnetsLocalToGhost.contains(subnetID)) {
          localVpnTerminators.add(ghostID);
        }
      } 

      return localVpnTerminators;

  }

  public synchronized boolean deleteVPN(DRVPNID vpnID) {

    Vector deletionList = new Vector(1);

     // get rid of it
    removeVPNFromTables(vpnID, /* inout */deletionList);

    // True only when the VPN was found and removed. The list can also hold the ID of a ghost node
    // removed with it.
    if (deletionList.contains(vpnID)) {
      if (m_sendItemChangeSinks) {
        new CMCommand() {
          public void runCommand() {
            m_itemChangeMux.itemsRemoved(deletionList);
          }}.execute();
      }

      return true;
    }
    else {
      return false;
    }
  }


  private void removeVPNFromTables(DRVPNID vpnID, Vector deletionList) {
  
    DRVPNInfo vpn = (DRVPNInfo) m_vpnHash.get(vpnID);
    
    if (vpn == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "VPN doesn't exist, can't delete.");
      }
      return;
    }
    
    // Remove VPN
    m_vpnHash.remove(vpnID);
    
    deletionList.add(vpnID);

    removeUnusedGhostNodeIfApplicable(vpn, deletionList);
  }


  private void removeUnusedGhostNodeIfApplicable(DRVPNInfo vpn,
                                                 Vector deletionList) {
    // Only the node 2 side is checked, and it is removed only when it is a ghost node.
    DRNodeInfo node = (DRNodeInfo) m_nodeHash.get(vpn.getNode2ID());
    DRNodeID nodeID = (DRNodeID) node.getId();
    if (node.isGhostNode() &&
        ghostNodeHasNoVPNsTerminatingAtIt(nodeID)) {
      removeNodeFromTables(nodeID, deletionList,
                           true, null);
    } 
  }


  /**
   * True when no remaining VPN has this node as node 2, including when there are no VPNs at all.
   */
  private boolean ghostNodeHasNoVPNsTerminatingAtIt(DRNodeID nodeID) {
    for (Iterator iterator = m_vpnHash.values().iterator();
         iterator.hasNext();) {
      DRVPNInfo vpn = (DRVPNInfo) iterator.next();
      if (!vpn.getNode2ID().equals(nodeID)) {
        continue;
      }
      else {
        // Found a VPN
        return false;
      }
    }
    
    return true;
  }


  public synchronized java.util.Collection getAllVPNs() {
      if (m_vpnHash == null) {
          return null;
      }
      
      java.util.Vector allVPNs = new java.util.Vector();
      
      for (java.util.Iterator iterator = m_vpnHash.values().iterator();
           iterator.hasNext();) {
          // Callers get the clone() of each entry, never the stored objects.
          allVPNs.add(((DRCloneable) iterator.next()).clone());
      }

      return allVPNs;
  }

  public synchronized Collection getAllGhostNodeIDs() {
    // Returns null when there is no ghost collection, and an empty Vector when the collection is
    // empty.
    if (m_ghostNodes == null) {
      return null;
    }

    // This is a new Vector, so adding or removing entries does not change m_ghostNodes.
    Vector allGhostNodeIDs = new Vector();

    for (java.util.Iterator iterator = m_ghostNodes.iterator();
         iterator.hasNext();) {
      allGhostNodeIDs.add(iterator.next()); 
    }

    return allGhostNodeIDs;
  }

  public Collection getAllGhostNodes() {
      if (m_ghostNodes == null) {
          return null;
      }
      
      Vector allGhostNodes = new java.util.Vector();

      for (java.util.Iterator iterator = m_ghostNodes.iterator();
           iterator.hasNext();) {
          allGhostNodes.add(getMapItem((DRNodeID) iterator.next())); 
      }
      
      return allGhostNodes;
  }


  public DRSecurityZoneInfo getSecurityZoneInfo(DRConfiguredVPNInfo vpnInfo, 
                                                DRNodeID nodeID) {
    DRSecurityZoneInfo securityZone = null;

    DRNodeInfo nodeInfo = getNodeInfo(nodeID);
    if (nodeInfo != null) {
      DRSecurityZoneTable zoneTable = nodeInfo.getSecurityZoneTable();
      if (zoneTable != null) {
        securityZone = zoneTable.getSecurityZoneForInterface(vpnInfo.getSecurityZoneIfIndex());
      }
    }

    return securityZone;

  }


  private List loadBadMacList(InputStream stream) {
    // Load the MAC addresses from the indicated stream
    // return List or empty list if there is an IOException while reading input stream

    List macList = new ArrayList();
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
      DRMacAddress drMac = new DRMacAddress();
      String line;
      // Each line goes unchanged to setValue as one address. On an IOException the addresses read
      // so far are still returned.
      while ((line = reader.readLine()) != null) {
        drMac = new DRMacAddress();
        drMac.setValue(line);
        macList.add(drMac);
      }
    } catch (IOException e) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.error("Error reading bad MACs", e);
      }
    }
    return macList;
  }

}
