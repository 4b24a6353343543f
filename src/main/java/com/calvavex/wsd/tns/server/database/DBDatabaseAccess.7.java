package com.calvavex.wsd.tns.server.database;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloneable;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMacAddressInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMultinetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * Holds the network map in Hashtables keyed by item ID: units, nodes, submaps, subnets, clouds and
 * multinets. It also keeps address indexes from MAC and IP to node IDs. Public accessors are
 * synchronized on this instance. Mutators set m_hasDatabaseChanged and then call
 * validateDatabaseContents.
 */
public class DBDatabaseAccess implements DBDatabaseAccessInterface, DYSubnetDiscoverySink, TPDataSinkInterface, HealthSinkIfc, Cloneable {
  protected boolean m_sendItemChangeSinks = false;		// Send change sinks to UI?
  protected DBItemChangeSinkMux m_itemChangeMux;	// For sending changes made to DB items to the UI.
  protected boolean m_hasDatabaseChanged = false;
  Hashtable m_unitHash;   // DRUnitInfo objects for unit info.
  Hashtable m_unitToNodeIDHash; // Unit ID to node ID mapping
  Hashtable m_nodeHash;   // List of DRNodeInfo objects for node info.
  Hashtable m_submapHash; // List of DRSubmapInfo objects for submap info.
  Hashtable m_subnetHash; // List of DRSubnetInfo objects for subnet info.
  Hashtable m_cloudHash; // List of DRCloudInfo objects for cloud info.
  Hashtable m_multinetHash; // List of DRMultinetInfo objects for multinet info.
  Hashtable m_macHash = null;   // Table of MAC addresses to DRNodeID's.
  Hashtable m_ipHash;   // List of IP addresses to Vector of DRNodeID's.
  boolean m_databaseIsOpen = false;
  /**
   * Static, so it is shared by every database instance. It is read when MAC addresses are indexed
   * in addNodeToAddressHash.
   */
  private static List s_badMACAddresses; // MAC addresses that should not be used to identify
          // nodes during the matching process.
  
  /**
   * Sets extra data for display in the node detail windows.
   *
   * @param mapItemID    The identifier for the map item whose extra data will be set.
   * @param uiData    The new data that will be associated with the specified map item.
   *
   * @return    TRUE if data could be set, FALSE if not.
   */
  public synchronized boolean setMapItemUiData( DRMapItemID mapItemID, DRCloneable uiData) {
    DRMapItemInfo mi;
    mi = getMapItem( mapItemID);
    if ( mi == null) {
      if ( s_logger.isEnabledFor( Level.ERROR)) {
        s_logger.log( Level.ERROR, "setMapItemUiData: Unable to find map item specified.");
      }
      return false;   // ** EARLY EXIT BECAUSE WE DIDN'T FIND THE ITEM TO GET INFO FOR **
    }
    // Map item type codes: 1 is a node, 3 a submap, 5 a cloud. setMapItemShownInUi uses the same
    // codes. Any other type returns false and changes nothing.
    switch ( mi.getId().getType()) {
      case 1: {   // node
        DRNodeInfo ni;
        ni = (DRNodeInfo)m_nodeHash.get( mi.getId());
        if ( ni == null) {
          if ( s_logger.isEnabledFor( Level.ERROR)) {
            s_logger.log( Level.ERROR, "setMapItemUiData:No such node, can't set details for it.");
          }
          return false;     // ** EARLY EXIT BECAUSE CANNOT FIND OBJECT **
        }
        ni.setUiData( uiData);
        break;
      }
      case 3: {   // submap
        DRSubmapInfo smi;
        smi = (DRSubmapInfo)m_submapHash.get( mi.getId());
        if ( smi == null) {
          if ( s_logger.isEnabledFor( Level.ERROR)) {
            s_logger.log( Level.ERROR, "setMapItemUiData:No such submap, can't set details for it.");
          }
          return false;     // ** EARLY EXIT BECAUSE CANNOT FIND OBJECT **
        }
        smi.setUiData( uiData);
        break;
      }
      case 5: {   // cloud
        DRCloudInfo ci;
        ci = (DRCloudInfo)m_cloudHash.get( mi.getId());
        if ( ci == null) {
          if ( s_logger.isEnabledFor( Level.ERROR)) {
            s_logger.log( Level.ERROR, "setMapItemUiData:No such cloud, can't set details for it.");
          }
          return false;     // ** EARLY EXIT BECAUSE CANNOT FIND OBJECT **
        }
        ci.setUiData( uiData);
        break;
      }
      default: {
        if ( s_logger.isEnabledFor( Level.ERROR)) {
          s_logger.log( Level.ERROR, "setMapItemUiData:Unkown MapItem type in switch statement.");
        }
        return false;       // ** EARLY EXIT BECAUSE WE DON'T KNOW WHAT TYPE OF ITEM IT IS **
      }
    }
    // The change flag and validation run only after data was actually stored. Every early return
    // leaves the database untouched.
    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return true;
  }
  
  /**
   * Sets the "shown in UI" attribute of a map item.
   *
   * @param mapItemID The ID of the map item to be affected
   * @param shownInUi true if the mapItem should be shown in the UI, false if not
   *
   * @return true if a map item was located and the "shown in UI" attribute was
   *          updated, false if not
   */
  public synchronized boolean setMapItemShownInUi( DRMapItemID mapItemID, boolean shownInUi) {
    DRMapItemInfo mapItem = null;
    boolean set = false;

    // get the map item from the appropriate DB table
    switch ( mapItemID.getType())
    {
    case 1:   // node
      mapItem = (DRMapItemInfo)m_nodeHash.get( mapItemID);
      break;

    case 3:   // submap
      mapItem = (DRMapItemInfo)m_submapHash.get( mapItemID);
      break;

    case 5:   // cloud
      mapItem = (DRMapItemInfo)m_cloudHash.get( mapItemID);
      break;

    default:
      if ( s_logger.isEnabledFor( Level.ERROR)) {
        s_logger.log( Level.ERROR, "setMapItemShownInUi: Unkown MapItem type in switch statement.");
      }
      return false;
    }

    if ( ( mapItem == null) && ( mapItem == null)) {
      if ( s_logger.isEnabledFor( Level.ERROR)) {
        s_logger.log( Level.ERROR, "setMapItemShownInUi: No such map item, can't set details for it.");
      }
      return false;     // ** EARLY EXIT B/C WE DIDN'T FIND THE ITEM TO CHANGE **
    }

    // update the data in the table
    set = setMapItemShownInUi( mapItem, shownInUi);

    if ( set) {
      m_hasDatabaseChanged = true;
      validateDatabaseContents();
    }
    return set;
  } // end setMapItemShownInUi

  /**
   * Updates the "Shown in UI" status for all nodes with the specified families.
   *
   * @param families The set of families to be affected.
   *
   * @param shownInUi The new "Shown in UI" status for the affected nodes.
   */
  public synchronized void setShownInUiForNodeFamily( int[] families, boolean shownInUi) {
    boolean setAnything = false;
    // Nodes whose family is not listed keep their current visibility.
    if ( families != null) {
      Iterator iterator = m_nodeHash.values().iterator();
      while ( iterator.hasNext()) {
        DRNodeInfo node = (DRNodeInfo) iterator.next();
        for ( int i = 0; i < families.length; i++) {
          if ( node.getFamily() == families[i]) {
            // The break makes each node count once even if its family appears more than once in
            // families. A null families array changes nothing.
            setAnything |= setMapItemShownInUi( node, shownInUi);
            break;
          }
        }
      }
    }
    if ( setAnything) {
      m_hasDatabaseChanged = true;
      validateDatabaseContents();
    }
  } // end setShownInUiForNodeFamily

  /**
   * Updates the "Shown in UI" status for all undiscovered subnet submaps.
   *
   * @param shownInUi The new "Shown in UI" status for the affected submaps.
   */
  public synchronized void setUndiscoveredSubnetsShownInUi( boolean shownInUi) {
    boolean setAnything = false;

    Iterator iterator = m_submapHash.values().iterator();
    while ( iterator.hasNext()) {
      DRSubmapInfo submap = (DRSubmapInfo) iterator.next();
      if ( submap.isRepresentingUndiscoveredSubnet()) {
        boolean includeSubmap = true;
        // When hiding, every undiscovered-subnet submap is hidden. When showing, a submap with
        // items is always shown. An empty submap stays hidden only when its multinet has VPN
        // terminators and none of them is shown. With no subnets or no terminators, includeSubmap
        // stays true.
        if ( shownInUi) {
          // Submaps without items are only shown if one of their VPN terminators is shown
          Vector submapItems = submap.getMapItems();
          if ( submapItems == null || submapItems.isEmpty()) {
            // Check if there is a VPN terminator on the Submap, if so then are the VPN terminator Shown In UI ?
            DRMultinetID multinetID = submap.getMultinet();
            Collection subnets = getSubnetsOnMultinet( multinetID);
            if ( subnets != null) {
              Iterator subnetIt = subnets.iterator();
              subnetLoop:
              while ( subnetIt.hasNext()) {
                DRSubnetInfo subnet = (DRSubnetInfo) subnetIt.next();
                Collection vpnTerminators = getVPNTerminatorsLocalToSubnet( (DRSubnetID) subnet.getId());
                Iterator vpnTermsIt = vpnTerminators.iterator();
                while( vpnTermsIt.hasNext()) {
                  DRNodeID vpnTermID = (DRNodeID) vpnTermsIt.next();
                  DRNodeInfo vpnTerm = getNodeInfo( vpnTermID);
                  if ( vpnTerm.isShownInUi()) {
                    // There is a VPN Terminator on the Submap
                    includeSubmap = true;
                    // The labelled break leaves both loops, so a later hidden terminator cannot
                    // reset includeSubmap to false.
                    break subnetLoop; // Found one VPN terminator being Shown In UI so finished for this submap
                  }
                  // VPN Terminator on the Submap is not being shown in UI so do not want to update
                  includeSubmap = false;
                }
              }
            }
          }
        }
        if ( includeSubmap) {
          setAnything |= setMapItemShownInUi( submap, shownInUi);
        }
      }
    }
    // Validation and the change flag happen once after the whole pass, not once per submap.
    if ( setAnything) {
      m_hasDatabaseChanged = true;
      validateDatabaseContents();
    }
  } // end setUndiscoveredSubnetsShownInUi

  /**
   * Updates the "Shown in UI" status for all undiscovered subnet submaps belonging to the
   * specified VPN terminator.
   *
   * @param vpnTerminator The VPN terminator whose local subnets are affected.
   * @param shownInUi The new "Shown in UI" status for the affected submaps.
   */
  public synchronized void setUndiscoveredLocalSubnetsShownInUi( DRNodeID vpnTerminator, boolean shownInUi) {
    // Each local subnet is followed to its multinet and then to that multinet's submap. The submap
    // found there is the one whose visibility may change.
    Collection localSubnets = getLocalSubnetsForVPNTerminator( vpnTerminator);
    boolean setAnything = false;
    // Iterate through localSubnet List, combine with submap list to find which subnets are being shown
    Iterator subnetIt = localSubnets.iterator();
    while( subnetIt.hasNext()) {
      DRSubnetID subnetID = (DRSubnetID) subnetIt.next();
      DRMultinetID multinetID = getMultinetMembership( subnetID);
      DRSubmapID submapID = getSubmapOfMultinet( multinetID);
      DRSubmapInfo submap = getSubmapInfo( submapID);
      Vector submapItems = submap.getMapItems();
      // Only empty submaps that stand for undiscovered subnets are affected. Submaps with items
      // keep their current visibility.
      if ( submap.isRepresentingUndiscoveredSubnet() && ( submapItems == null || submapItems.isEmpty())) {
        boolean includeSubmap = true;
        // Check if the submap represents local subnets for other VPN terminators shown in the UI
        if ( !shownInUi) {
          Collection vpnTerminators = getVPNTerminatorsLocalToSubnet( subnetID);
          Iterator vpnTermsIt = vpnTerminators.iterator();
          while ( vpnTermsIt.hasNext()) {
            DRNodeID currVpnTerminator = (DRNodeID) vpnTermsIt.next();
            if( !( currVpnTerminator.equals( vpnTerminator))) {
              // Check VPN terminator is shown in UI
              DRNodeInfo currVpnTerminatorInfo = getNodeInfo( currVpnTerminator);
              if ( currVpnTerminatorInfo.isShownInUi()) {
                // there is another VPN Terminator shown in the UI that has this subnet
                includeSubmap = false;
                break;
              }
            }
          }
        }
        if ( includeSubmap) {
          setAnything |= setMapItemShownInUi( submap, shownInUi);
        }
      }
    }
    if ( setAnything) {
      m_hasDatabaseChanged = true;
      validateDatabaseContents();
    }
  } // end setUndiscoveredLocalSubnetsShownInUi

  /**
   * @param mapItem The map item to be changed.
   *
   * @param shownInUi true if the mapItem should be shown in the UI, false if not
   *
   * @return true if the map item's "shown in UI" status was changed
   *        false if no change was made
   */
  private boolean setMapItemShownInUi( DRMapItemInfo mapItem, boolean shownInUi) {
    // Does nothing and returns false when the value is already set. Callers rely on this to set
    // m_hasDatabaseChanged and validate only after a real change.
    if ( mapItem.isShownInUi() != shownInUi) {
      mapItem.setShownInUi( shownInUi);

      // release change sinks so UI knows visibility of node was changed.
      if ( m_sendItemChangeSinks) {
        final DRMapItemID nodeID = (DRMapItemID)mapItem.getId();
        // nodeID is captured as final for the command. The item and its submap are looked up
        // inside runCommand, so the UI receives whatever the tables hold when the command runs.
        new CMCommand() {
          public void runCommand() {
            m_itemChangeMux.mapItemVisibilityChanged( getMapItem( nodeID),
                getSubmapMembership( nodeID));
          }
        }.execute();
      }
      return true;
    }
    else {
      return false;
    }
  }

  /**
   *
   * This method updates the nodeinfo object in the database
   * when an IP address of a node is changed by the user.
   *
   * @param nodeID: DRNodeID
   * @param oldIPAddress: DRIpAddress
   * @param newIPAddress: DRIpAddress
   *
   * @return boolean - true if the node info has been updated.
   **/
  public synchronized boolean updateNodeIPAddress( DRNodeID nodeID,
      final DRIpAddress oldIPAddress, final DRIpAddress newIPAddress ) {
    boolean bResult = false;
    boolean bDisplayIP = false;
    
    // Get the node information ...
    final DRNodeInfo nodeInfo = (DRNodeInfo)getMapItem( nodeID );
    
    // If DB does not contain the node's information it won't be updated
    if ( nodeInfo != null ) {
      // Check to see if the displayName refers to the oldIP address
      // if yes then also update the new Name field, since this ip should be used
      // to identify the node by the user.
      String displayName = nodeInfo.getDisplayName();
      if ( displayName != null && displayName.equals(oldIPAddress.toString())) {
        bDisplayIP = true;
      }
      
      // Get the list of IP address for this node
      Vector ipAddrList = nodeInfo.getIpAddresses();
      // Go through this list find the information that needs to be updated
      // i.e. the oldIPAddress
      for ( int i = 0 ; i < ipAddrList.size() ; i++ ) {
        DRIpAddressInfo ipInfo = (DRIpAddressInfo)ipAddrList.elementAt(i);
        DRIpAddress ipAddr = ipInfo.getIpAddress();
        // Every entry equal to the old address is rewritten, not just the first one.
        if ( ipAddr.equals(oldIPAddress)) {
          ipInfo.setIpAddress(newIPAddress);
          // Once update has been made update the list
          ipAddrList.setElementAt(ipInfo, i);
        }
      }
      // Update the nodeInfo object
      nodeInfo.setIpAddresses(ipAddrList);

      // If the display name needs to be updated
      if ( bDisplayIP ) {
        nodeInfo.setName(newIPAddress.toString());
      }
      
      // Store the updated node information into the database
      bResult = setMapItem(nodeInfo);

    }

    // Update the IP Hash table
    if ( m_ipHash.containsKey(oldIPAddress) ) {
      // Get the vector of nodeID's assoicated with this IP address
      Vector nodeIDs = (Vector)m_ipHash.get(oldIPAddress);
      // Remove the old IP address information
      m_ipHash.remove(oldIPAddress);
      m_ipHash.put(newIPAddress, nodeIDs);
    }

    // The change flag is set even when nodeInfo was null and setMapItem was not called.
    m_hasDatabaseChanged = true;
    // If UI wants to receive item change sinks send them by calling the
    // mapItemDisplayNameChanged() and nodeIPAddressChanged() methods
    if (m_sendItemChangeSinks) {
      new CMCommand() {
        public void runCommand() {
          m_itemChangeMux.mapItemDisplayNameChanged( nodeInfo );
          m_itemChangeMux.nodeIPAddressChanged( (DRNodeID)nodeInfo.getId(),
                                              oldIPAddress, newIPAddress);
        }
      }.execute();
    }
    return bResult;
  }


    /**
     * This method receives a node ID of a network device and the stack unit serial number of the
     * unit attached to this network device as atributes whose IP address it returns. The node ID
     * indicates the network device node for which the IP address is required and the stack unit
     * serial number is used to identify with MAC address of the unit attached to the network
     * device for which the IP address is to be retrieved. The MAC address of the stack unit is
     * used as the unit's data record has interface number attribute along with the MAC address. This
     * number is also a part of the network node's data record. The method returns the IP
     * address with its interface number matching the interface number associated with the
     * stack unit.
     *
     * @param nodeID DRNodeID
     * @param stackUnitSerialNumber String
     * @return DRIpAddress
     */
    public synchronized DRIpAddress getIpAddress(DRNodeID nodeID,
                                                    String stackUnitSerialNumber) {
        DRIpAddress ipAddress = null;
        DRMacAddress macAddress = null;
        // Loop through the unit Hash table to get the serial number of this unit. The serial
        // number is used to identify the unit.
        Enumeration unitInfoList = m_unitHash.elements();
        while (unitInfoList.hasMoreElements())
        {
            // Compare with the stack unit serial numbers.
          DRUnitInfo unitInfo = (DRUnitInfo) unitInfoList.nextElement();
          String currentSerialNumber = unitInfo.getStackUnitSerialNumber();
          // The first unit whose serial number matches supplies the MAC address. Units with no
          // serial number are skipped. equals is called on the argument, so it must not be null.
          if ( (currentSerialNumber != null) &&
                  (stackUnitSerialNumber.equals(currentSerialNumber)))
          {
              // Serial numbers match.
              macAddress = unitInfo.getMacAddress();
              break;
          }
        }

        // Get the node data record from the node ID. This is used to get the IP address corresponding
        // to the interface number attribute.
        DRNodeInfo nodeInfo = (DRNodeInfo)getMapItem( nodeID );
        // With no matching unit, macAddress stays null and the method returns null.
        if (macAddress != null)
        {
            // Get the interface number of the MAC address of the matching unit.
            int macPos = nodeInfo.getMacAddressPos(macAddress);
            // -1 means the MAC is not among the node's addresses. In that case only an IP entry
            // whose interface is also -1 could match.
            int macIfIndex = -1;
            if ( macPos >= 0)
            {
                DRMacAddressInfo macInfo = nodeInfo.getMacInfoAt(macPos);
                macIfIndex = macInfo.getIf();
            }
            // Go through the node's IP addresses in search of the address with the matching interface
            // number.
            for ( int i = 0 ; i < nodeInfo.getNumIpAddrs(); i++ )
            {
                DRIpAddressInfo ipInfo = nodeInfo.getIpInfoAt(i);
                int ipIfIndex = ipInfo.getIf();
                // The first IP on the same interface index as the unit's MAC is returned.
                if ( ipIfIndex == macIfIndex)
                {
                    ipAddress = ipInfo.getIpAddress();
                    break;
                }
            }
        }
        // Return the found IP address.
        return ipAddress;
    }

    /**
   * Adds all the MAC and IP addresses associated with a node to the relevant hash tables.
   *
   * @param nodeInfo    The node information.
   */
  private void addNodeToAddressHash( DRNodeInfo nodeInfo) {
    DRNodeID nodeId;
    DRIpAddress ipAddress;
    nodeId = (DRNodeID)nodeInfo.getId();
    // Go through all the MAC addresses of this node, and add them if necessary to the list of MAC
    // addresses kept by the the database.
    for ( int i = 0; i < nodeInfo.getNumMacAddrs(); i++ ) {
      // Addresses in s_badMACAddresses are never entered, so they cannot identify a node.
      // m_macHash maps one MAC to one node, so a MAC shared by two nodes points to whichever was
      // added last.
      if ( !s_badMACAddresses.contains( nodeInfo.getMacAddressAt( i))) {
        m_macHash.put( nodeInfo.getMacAddressAt(i), nodeId);
      }
    }
    // Go though all the IP address of this new node, and add them to the Vector containing
    // the reference towards this new node.
    for ( int i = 0; i < nodeInfo.getNumIpAddrs(); i++ ) {
      ipAddress = nodeInfo.getIpAddressAt(i);
      Vector nodeIds = (Vector)m_ipHash.get(ipAddress);
      // m_ipHash maps an IP to a Vector because several nodes may share an address. The Vector is
      // created the first time an address is seen.
      if ( nodeIds == null ) {
        // The database does not have any Vector that references this IP address,
        // so it must be created here.
        nodeIds = new Vector();
        m_ipHash.put( ipAddress, nodeIds);
      }
      // There is no duplicate check here. A node listing the same address twice gets its ID added
      // twice.
      nodeIds.addElement( nodeId);
    }
  }

  /**
   * Removes all the MAC and IP addresses of a node from the list of addresses in the database.
   *
   * @param nodeInfo    The information for the node to be removed from the address lists.
   */
  private void removeNodeFromAddressHash( DRNodeInfo nodeInfo) {
    // Remove MAC addresses from the lists.
    for ( int i = 0; i < nodeInfo.getNumMacAddrs(); i++ ) {
      m_macHash.remove( nodeInfo.getMacAddressAt(i));
    }
    // Go through the list of the node's IP addresses, and remove the reference to the
    // current node from the vector.
    for ( int i = 0; i < nodeInfo.getNumIpAddrs(); i++ ) {
      DRIpAddress ipAddress = nodeInfo.getIpAddressAt(i);
      Vector nodeIds = (Vector)m_ipHash.get(ipAddress);
      if ( nodeIds != null ) {
        // Remove the referece to this node.
        nodeIds.removeElement(nodeInfo.getId());
        // removeElement drops one occurrence. An address is dropped from m_ipHash only once its
        // Vector is empty.
        if ( nodeIds.size() == 0 ) {
          // No node IDs left in this vector, remove it from the internal hash.
          m_ipHash.remove( ipAddress);
        }
      }
    }
  }
  
  /**
   * This method uses the passed serial number of the stack unit to get the ID of the node
   * which is attached to this stack unit. In doing this, this method compares the passed unit serial number
   * with those which are associated with each unit. On finding the matching serial number, the unit ID of the
   * stack unit is used to get the corresponding node ID.
   *
   * @param stackUnitSerialNumber String.
   * @return DRNodeID
   */
  public synchronized DRNodeID getNodeID( String stackUnitSerialNumber)
  {
    DRNodeID result = null;
    DRUnitID unitID = null;

    // A null serial returns null. A matching unit with no entry in m_unitToNodeIDHash also gives
    // null.
    if ( stackUnitSerialNumber == null)
    {
      return null;
    }
    // Loop through the unit Hash table to get the serial number of this unit. The serial number is used to identify the unit.
    Enumeration unitInfoList = m_unitHash.elements();
    while ( unitInfoList.hasMoreElements())
    {
      // Compare with the stack unit serial numbers.
      DRUnitInfo unitInfo = (DRUnitInfo) unitInfoList.nextElement();
      String currentSerialNumber = unitInfo.getStackUnitSerialNumber();
      if ( (currentSerialNumber != null) && (stackUnitSerialNumber.equals(currentSerialNumber)))
      {
        // Serial numbers match.
        unitID = (DRUnitID) unitInfo.getId();
        break;
      }
    }
    if ( unitID != null)
    {
      result = (DRNodeID) m_unitToNodeIDHash.get( unitID);
    }
    return result;
  } // end getNodeID (stackUnitSerialNumber)

  /**
     * This method receives the IP address of a node whose node identity it returns. Each IP
     * address has a list of node identities associated with this IP address stored in the Hash table. The method goes through the list
     * to find the relevant node identity for this IP address.
     *
     * @param ipAddress DRIpAddress
     * @return DRNodeID
     */
    public synchronized DRNodeID getNodeID(DRIpAddress ipAddress) {
        DRNodeID result = null;
        Vector nodeIDs = null;
        if (ipAddress == null) {
            return null;
        }
        // Get the vector containing the node IDs associated with this IP address.
        nodeIDs = (Vector)m_ipHash.get(ipAddress);

        if ((nodeIDs != null) && (nodeIDs.size() != 0)) {

          // Returns the first ID in the vector that still has a node in m_nodeHash. IDs with no
          // node are removed from the shared vector as they are met, so this read can shrink
          // m_ipHash's entries.
          for ( Iterator iterator = nodeIDs.iterator(); iterator.hasNext(); ) {
            // Get the node ID of the currently checked member.
            result = (DRNodeID)iterator.next();
            if ( m_nodeHash.get( result) != null ) {
              return result;
            }
            // This ID is obviously wrong. Remove it from the list. This keeps the data base more consistent.
            iterator.remove();
            if ( s_logger.isEnabledFor( Level.ERROR)) {
              s_logger.log( Level.ERROR, "Removed node ID with no node from IP list in getNodeID( DRIpAddress )");
            }
          }
        }
        return null;
    } // end getNodeID (ipAddress)

    /**
   * Retreives the ID of the node that is referenced by the given MAC address.
   * We scan the mac hash to see if it has a reference
   * to a node ID. If it does, then it is a node we already know.
   *
   * @return The DRNodeID for the node that has the MAC address, null if no
   *      node exists with this MAC address.
   */
  public synchronized DRNodeID getNodeID( DRMacAddress macAddr ) {
    // A closed database, a missing MAC table or a null address all give null.
    if ( !m_databaseIsOpen || m_macHash == null || macAddr == null ) {
      return null;   // ** EARLY EXIT BECAUSE DATABASE IS CLOSED OR NO ADDRESS GIVEN **
    }
    return (DRNodeID)m_macHash.get( macAddr);
  }

  
  /**
   * Returns a node ID for the node info object or null if none was found.
   *
   * @param nodeInfo    The node information.
   *
   * @return The matching node ID, or null.
   */
  public DRNodeID getNodeID( DRNodeInfo nodeInfo) {
    return getNodeID( nodeInfo, null );
  }
  
  /**
   * Returns a node ID for a node matching the given node information that is different from the input
   * node ID, i.e. a node that
   *
   * <BR>1) shares a MAC address with the given node, or
   * <BR>2) has IP addresses that are a subset or superset of the given node's IP addresses.
   *
   * @param nodeInfo The node information.
   *
   * @param nodeId The node ID to be excluded in the search, may be null.
   *
   * @return The node ID, if one exists, or null if none exists in the database.
   */
  public synchronized DRNodeID getNodeID( final DRNodeInfo nodeInfo,
      DRNodeID nodeId ) {
    
    // * if the database is closed,we return null...            *
    // * This is so that we do not spend time searching databases *
    // * that are closed...                                         *
    // **-------------------------------------------------------**
    if ( !m_databaseIsOpen || nodeInfo == null || m_macHash == null) {
      return null;   // ** EARLY EXIT BECAUSE DATABASE IS CLOSED OR NO NODE GIVEN **
    }
    
    Vector nodeIds;
    DRNodeID currNodeId;
    DRNodeInfo nodeInfo2;
    
    // -------------------------------------------------------------------------
    // Check for matching MAC addresses first. This is a one to one match.
    // -------------------------------------------------------------------------
    for (int i = 0; i < nodeInfo.getNumMacAddrs() ; i ++ ) {
      // Get the MAC unique node ID.
      currNodeId = (DRNodeID)m_macHash.get( nodeInfo.getMacAddressAt(i) );
      // Check if MAC address matched.
      // MAC unique NODE Id found AND
      // it is not the excluded node, if it is then its matching to oneself.
      if (currNodeId != null &&
          ( nodeId == null ||
                  !nodeId.equals(currNodeId))
      ) {
        // We found one good match, and this is ALL we need to know.
        return currNodeId;
      }
    }
    
    // -----------------------------------------------
    // Note:Matching of ipAddress
    // matching is not like MAC address matching. In order to match it has to satisfy one of the following conditions.
    // -----------------------------------------------
    //          Set1 = Current nodeInfo.
    //          Set2 = Candidate node information from the database.
    //
    // then
    //
    // (match) =  | set1 intersection  set2 | = | set1 | or | set2 |, where | | represents cardinality.
    // This simply means that one of the nodes has to have a complete subset of another node.
    nodeIds = new Vector();
    // Go though all the IP address of this new node, and find out if any belong to some other node.
    for ( int i = 0; i < nodeInfo.getNumIpAddrs(); i++ ) {
      // Get the vector containing references to the current IP address.
      Vector nodeIds2 = (Vector)m_ipHash.get(nodeInfo.getIpAddressAt(i));
      if ( nodeIds2 != null ) {
        // There is a non null vector, containing node IDs. Add the node IDs to
        // the list of addresses referenced.
        for ( Iterator iterator = nodeIds2.iterator(); iterator.hasNext(); ) {
          currNodeId = (DRNodeID) iterator.next();
          // If we have a nodeID to exclude
          if ( ( nodeId != null ) && ( nodeId.equals( currNodeId))) {
            continue;
          }
          // If we already have the node checked, don't put another reference in the vector.
          if ( nodeIds.contains(currNodeId)) {
            continue;
          }
          // Add the current node ID to the vector.
          nodeIds.addElement(currNodeId);
          // Retreive the node information.
          nodeInfo2 = (DRNodeInfo) m_nodeHash.get(currNodeId);
          if ( nodeInfo2 == null ) {
            // Remove the node ID from the vector of IP addresses.
            iterator.remove();
            if ( s_logger.isEnabledFor( Level.ERROR)) {
              s_logger.log( Level.ERROR, "Removed node ID with no node from IP list in getNodeID( DRNodeInfo, DRNodeID )");
            }
          }
          else {
            // Find out how many IP addresses of nodeInfo match IP addresses in nodeInfo2.
            int matchCount = 0;
            // matchCount counts the candidate's addresses that also appear in nodeInfo. Comparing
            // it with both sizes tests containment in either direction without building a set.
            for ( int k = 0; k < nodeInfo2.getNumIpAddrs(); k++ ) {
              if ( nodeInfo.getIpAddressPos( nodeInfo2.getIpAddressAt(k)) != -1 ) {
                matchCount++;
              }
            }
            // If set1 is a subset of set2, or set2 a subset of set1, then we have found a match.
            // If more than one node matches, the first one wins.
            if (
                matchCount == nodeInfo.getNumIpAddrs()    // This condition indicates Set1 is a subset of Set2
                    || matchCount == nodeInfo2.getNumIpAddrs()  // This condition indicates Set2 is a subset of Set1.
            )
            {
              return currNodeId;
            }
          }
        }
      }
    }
    return null;   // no match found
  }
  
  /**
   * Check if the passed subnet matches any subnet in the database of discovered subnets,
   * i.e. either subnet contains the address of the other.
   *
   * @param    subnetInfo    The subnet to match.
   *
   * @return the ID of the matched subnet if any
   */
  public synchronized DRSubnetID getSubnetID( DRSubnetInfo subnetInfo) {
    // Iterate through the Subnets to see if we already have a matching one.
    Iterator subnetIter = m_subnetHash.values().iterator();
    DRSubnetInfo currSubnetInfo;
    while ( subnetIter.hasNext() ) {
      currSubnetInfo = (DRSubnetInfo) subnetIter.next();
      // Containment is checked both ways, so a wider or narrower subnet counts as the same one.
      // With several matches, the first in Hashtable iteration order is returned, and that order
      // is not defined.
      if ( currSubnetInfo.isOnSubnet( subnetInfo.getIpAddress()) || // true if currSubnetInfo includes subnetInfo's address
          subnetInfo.isOnSubnet( currSubnetInfo.getIpAddress())) // true if subnetInfo includes currSubnetInfo's address
      {
        return (DRSubnetID) currSubnetInfo.getId();
      }
    }
    return null;
  } // end getSubnetID (subnetInfo)
  
//See if a given multinet exists already.
  public synchronized DRMultinetID getMultinetID( DRMultinetInfo multinetInfo) {
    // Put the subnetIDs in the given multinet in a vector
    Vector subnetIds = new Vector<DRSubnetID>();
    DRSubnetID subnetId;
    // A multinet might not have subnets, so guard against a null list.
    Vector subnetInfos = multinetInfo.getSubnets();
    if ( subnetInfos != null ) {
      for ( int i = 0; i < subnetInfos.size(); i++ ) {
        DRSubnetInfo subnetInfo = (DRSubnetInfo) subnetInfos.elementAt(i);
        // Subnets that match nothing in the database are dropped. Only known subnet IDs take part
        // in the multinet search.
        subnetId = getSubnetID( subnetInfo);
        if ( subnetId != null ) {
          subnetIds.addElement(subnetId);
        }
      }
    }
    // A multinet whose subnets are all unknown, or that has none, never matches an existing
    // multinet.
    if ( subnetIds.size() > 0 ) {
      // Iterate through the database multinets to see if at least one subnet is in common with one existing multinet.
      Iterator multinetIter = m_multinetHash.values().iterator();
      DRMultinetInfo currMultinetInfo;
      while ( multinetIter.hasNext() ) {
        currMultinetInfo = (DRMultinetInfo) multinetIter.next();
        // Get the subnets of the current multinet
        subnetInfos = currMultinetInfo.getSubnets();
        if ( subnetInfos != null ) {
          for ( int j = 0; j < subnetInfos.size(); j++ ) {
            DRSubnetInfo subnetInfo = (DRSubnetInfo) subnetInfos.elementAt(j);
            // A single common subnet is enough. The first multinet in iteration order that shares
            // one is returned.
            if ( subnetIds.contains(subnetInfo.getId()) ) {
              return (DRMultinetID) currMultinetInfo.getId();
            }
          }
        }
      }
    }
    return null;
  }
}
