package com.calvavex.wsd.tns.server.database;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudID;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRConnectionInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRIfTypeFamily;
import com.calvavex.wsd.tns.server.framework.datarep.DRInterfaceIfc;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortAggregationInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubmapID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitInfo;
import com.calvavex.wsd.tns.server.health.sink.HealthSinkIfc;
import com.calvavex.wsd.tns.server.tools.discovery.DYSubnetDiscoverySink;
import com.calvavex.wsd.tns.server.tools.topology.TPDataSinkInterface;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Level;

/**
 * This class serves as the central access to the database.
 */
public class DBDatabaseAccess implements DBDatabaseAccessInterface,
    DYSubnetDiscoverySink, TPDataSinkInterface, HealthSinkIfc, Cloneable {

  /**
   * Whether item change notifications are sent to m_itemChangeMux.
   */
  protected boolean m_sendItemChangeSinks = false;
  protected DBItemChangeSinkMux m_itemChangeMux;

  /**
   * Flag to indicate if any database changes have occured 
   * since loading the database.
   */
  protected boolean m_hasDatabaseChanged = false;
  int m_maxUnit, m_maxPort;
  Hashtable m_portHash, m_portToUnitIDHash;
  Hashtable m_unitHash, m_unitToNodeIDHash;
  Hashtable m_nodeHash;
  Hashtable m_cloudHash;

  /**
   * Set details on a link.
   * @param linkInfo Details on the link.
   * @return true if successful.
   */
  @Override
  public synchronized boolean setLinkDetails(DRLinkInfo linkInfo) {
    DRLinkInfo li = getLinkImpl((DRLinkID)linkInfo.getId(), false);
    if (li == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such link, can't set details on it.");
      }
      return false;
    }
    // The cloud insertion edits newLi's connections, not those of the caller's linkInfo.
    DRLinkInfo newLi = new DRLinkInfo(linkInfo);
    DRPortID p1old = li.getConnection1().getPortID();
    DRPortID p2old = li.getConnection2().getPortID();
    DRPortID p1new = newLi.getConnection1().getPortID();
    DRPortID p2new = newLi.getConnection2().getPortID();
    DRMapItemID i1old = li.getConnection1().getMapItemID();
    DRMapItemID i2old = li.getConnection2().getMapItemID();
    DRMapItemID i1new = newLi.getConnection1().getMapItemID();
    DRMapItemID i2new = newLi.getConnection2().getMapItemID();

    // Null-safe equality, in which two null IDs count as equal. The port on an unchanged side is
    // checked against the map item at the other end.
    if (i1old == i1new || (i1old != null && i1new != null && i1old.equals(i1new))) {
      // map item 1 did not change
      checkLoginInfo(p1new, i2new);
    }
    if (i2old == i2new || (i2old != null && i2new != null && i2old.equals(i2new))) {
      // map item 2 did not change
      checkLoginInfo(p2new, i1new);
    }

    // Old states are read before li is overwritten, so that a spanning tree change can still be
    // detected after the update.
    boolean oldStpEnabledState = li.isSpanningTreeEnabled();
    boolean oldStpBlockingState = li.isSpanningTreeBlocking();
    boolean newStpEnabledState = newLi.isSpanningTreeEnabled();
    boolean newStpBlockingState = newLi.isSpanningTreeBlocking();
    
    DRCloudID autoCreatedCloudID = null;
    // Both map item IDs must be non-null. When a port ID is given, it must exist in m_portHash,
    // since getPort returns null for an unknown port and getIfType would then fail.
    if (isWANPortOnNodeConnectedToNonCloud(i1new, p1new, i2new)
        || isWANPortOnNodeConnectedToNonCloud(i2new, p2new, i1new)) {
      // At least one side of the link is a WAN Port on a node connected 
      // to something other than a cloud. In this case, we will create a
      // cloud in place of whatever there is that is less IfType specific.
      DRSubmapID submapID = getInitialSubmapToCreateCloudLinkingItemsOn(i1new, i2new);
      DRCloudInfo cloud = new DRCloudInfo();
      autoCreatedCloudID = createCloudWithInitialSubmap(cloud, submapID);
      if (autoCreatedCloudID != null) {
        // Picks which end keeps its place while the other end is moved onto the new cloud. Side 1
        // is kept when its map item and non-null port are unchanged. Otherwise side 2 is kept when
        // it is unchanged, or when only side 1's map item changed. In all remaining cases side 1
        // is kept, e.g. when both ends changed. i1new and i2new must be non-null here.
        boolean keepingPort1 =
            ((i1new.equals(i1old))
                && (p1new != null && p1new.equals(p1old)))
                || !((i2new.equals(i2old)
                    && (p2new != null && p2new.equals(p2old)))
                    || (!i1new.equals(i1old) && i2new.equals(i2old)));
        // The end that is not kept is reattached to the cloud. Its old endpoint gets its own new
        // link to the cloud, giving kept end, this link, cloud, added link, other end.
        DRConnectionInfo connectionToChange =
            keepingPort1 ? newLi.getConnection2() : newLi.getConnection1();
        DRLinkID addedLinkID = linkItems(
            autoCreatedCloudID,
            null,
            connectionToChange.getMapItemID(),
            connectionToChange.getPortID(),
            newLi.isUserAdded());
        if (addedLinkID != null) {
          // The local ends are switched to the cloud as well, so that the change checks and
          // notifications below describe the link as stored.
          connectionToChange.setMapItemID(autoCreatedCloudID);
          connectionToChange.setPortID(null);
          if (keepingPort1) {
            i2new = autoCreatedCloudID;
            p2new = null;
          } else {
            i1new = autoCreatedCloudID;
            p1new = null;
          }
          
          // The added link takes the spanning tree states requested for this link.
          setSpanningTreeStateOfAddedLink(addedLinkID,
              newStpEnabledState, newStpBlockingState);
        } else {
          // Without the second link the cloud would be left with no links, so it is removed. The
          // link then keeps the ends the caller supplied.
          deleteItem(autoCreatedCloudID);
          autoCreatedCloudID = null;
        }
      }
    }
    // The fields are copied only after any cloud insertion, so li stores the cloud as its end.
    li.setConnection1(newLi.getConnection1());
    li.setConnection2(newLi.getConnection2());
    li.setHealth(newLi.getHealth());
    li.setUserAdded(newLi.isUserAdded());
    li.setSpanningTreeEnabled(newStpEnabledState);
    li.setSpanningTreeBlocking(newStpBlockingState);
    li.setUserComment(newLi.getUserComment());
    if (m_sendItemChangeSinks) {
      boolean stpStateChanged =
          oldStpEnabledState != newStpEnabledState
          || oldStpBlockingState != newStpBlockingState;
      boolean portsOrDevicesChanged =
          hasIDChanged(i1old, i1new)
          || hasIDChanged(i2old, i2new)
          || hasIDChanged(p1old, p1new)
          || hasIDChanged(p2old, p2new);
      if (portsOrDevicesChanged || stpStateChanged) {
        // These values are read now, after li has been updated and any cloud inserted, and are
        // captured as finals for the command.
        final DRLinkInfo changedLinkInfo = getLink((DRLinkID)li.getId());
        final DRMapItemInfo mapItemInfo1 = getMapItem(i1new);
        final DRPortInfo portInfo1 = p1new != null ? getPort(p1new) : null;
        final DRMapItemInfo mapItemInfo2 = getMapItem(i2new);
        final DRPortInfo portInfo2 = p2new != null ? getPort(p2new) : null;
        new CMCommand() {
          @Override
          public void runCommand() {
            m_itemChangeMux.linkChanged(changedLinkInfo,
                mapItemInfo1, portInfo1,
                mapItemInfo2, portInfo2);
          }
        }.execute();
      }
      // Sent only when an end changed, not for a change in spanning tree state alone.
      if (portsOrDevicesChanged) {
        new CMCommand() {
          @Override
          public void runCommand() {
            // Same ID as li, since li was looked up by it.
            m_itemChangeMux.linkPortsChanged((DRLinkID)linkInfo.getId());
          }
        }.execute();
      }
    }
    // Both the old and the new ends are rechecked, because a cloud that lost this link may change
    // family as much as one that gained it. All four IDs must be non-null.
    changeCloudFamilyIfNecessary(i1old);
    changeCloudFamilyIfNecessary(i2old);
    changeCloudFamilyIfNecessary(i1new);
    changeCloudFamilyIfNecessary(i2new);
    if (autoCreatedCloudID != null) {
      changeCloudFamilyIfNecessary(autoCreatedCloudID);
    }

    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return true;
  }

  /**
   * Convenience function for comparing if two items' ids have changed.
   * @param oldID
   * @param newID
   * @return true if ids changed.
   */
  private boolean hasIDChanged(DRItemID oldID, DRItemID newID) {
    // True when exactly one ID is null, or when both are set and differ. Two nulls count as
    // unchanged, e.g. (null, null) gives false and (null, port 3) gives true.
    return (oldID == null) ^ (newID == null)
        || (oldID != null && !(oldID.equals(newID)));
  }

  /**
   * Convenience function for setting STP states for a newly created link.
   * @param addedLinkID ID of the link that was added.
   * @param newStpEnabledState
   * @param newStpBlockingState
   */
  private void setSpanningTreeStateOfAddedLink(DRLinkID addedLinkID,
      boolean newStpEnabledState, boolean newStpBlockingState) {
    // No null check is made, so addedLinkID must name an existing link. The only caller passes a
    // non-null result of linkItems.
    final DRLinkInfo addedLink = getLinkImpl(addedLinkID, false);
    boolean stpStateChanged = false;
    // XOR is true when the current and wanted states differ. Only differing states are written and
    // reported.
    if (addedLink.isSpanningTreeEnabled() ^ newStpEnabledState) {
      addedLink.setSpanningTreeEnabled(newStpEnabledState);
      stpStateChanged = true;
    }
    if (addedLink.isSpanningTreeBlocking() ^ newStpBlockingState) {
      addedLink.setSpanningTreeBlocking(newStpBlockingState);
      stpStateChanged = true;
    }
    if (stpStateChanged && m_sendItemChangeSinks) {
      final DRPortID portID1 = addedLink.getConnection1().getPortID();
      final DRPortID portID2 = addedLink.getConnection2().getPortID();
      new CMCommand() {
        @Override
        public void runCommand() {
          // Unlike in setLinkDetails, the link, map items and ports are looked up when the command
          // runs. Only the port IDs are captured beforehand.
          m_itemChangeMux.linkChanged(getLink((DRLinkID)addedLink.getId()),
              getMapItem(addedLink.getConnection1().getMapItemID()),
              portID1 != null ? getPort(portID1) : null,
              getMapItem(addedLink.getConnection2().getMapItemID()),
              portID2 != null ? getPort(portID2) : null);
        }
      }.execute();
    }
  }

  /**
   * We are going to create a cloud to link the two map items. We will choose
   * the first non-base submap we see. If no such submap, then we choose the
   * base submap.
   * @param mapItemID1
   * @param mapItemID2
   * @return The submap we choose to initially put linking item on.
   */
  private DRSubmapID getInitialSubmapToCreateCloudLinkingItemsOn(
      DRMapItemID mapItemID1,
      DRMapItemID mapItemID2) {
    // Item 1's first non-base submap is preferred, then item 2's, then the base submap. A non-null
    // ID is therefore returned whenever getBaseSubmapID returns one.
    DRSubmapID submapID = getFirstNonBaseSubmapForMapItem(mapItemID1);
    if (submapID == null) {
      submapID = getFirstNonBaseSubmapForMapItem(mapItemID2);
    }
    if (submapID == null) {
      submapID = getBaseSubmapID();
    }
    return submapID;
  }

  /**
   * Finds the first non-base submap that mapItemID is a member of.
   * @param mapItemID
   * @return The first non-base submap ID, null if none.
   */
  private DRSubmapID getFirstNonBaseSubmapForMapItem(DRMapItemID mapItemID) {
    DRSubmapID submapID = null;
    // A null membership list gives null, as does a list holding only the base submap. The first
    // match in list order is used.
    Vector submaps = getSubmapMembership(mapItemID);
    if (submaps != null) {
      for (Iterator iterator = submaps.iterator(); iterator.hasNext();) {
        DRSubmapID possibleSubmapID = (DRSubmapID) iterator.next();
        if (!possibleSubmapID.equals(getBaseSubmapID())) {
          submapID = possibleSubmapID;
          break;
        }
      }
    }
    return submapID;
  }

  /**
   * @param potentialNode
   * @param potentialWANPort
   * @param potentialCloud
   * @return true if (potentialNode is a node), (potentialWANPort is on a WAN IfType),
   * and potentialCloud is not a cloud.
   */
  private boolean isWANPortOnNodeConnectedToNonCloud(
      DRMapItemID potentialNode,
      DRPortID potentialWANPort,
      DRMapItemID potentialCloud) {
    // type 1 is a node, type 5 is a cloud
    return potentialNode.getType() == 1
        && potentialWANPort != null
        && DRIfTypeFamily.isIfTypeInWANFamily(getPort(potentialWANPort).getIfType())
        && potentialCloud.getType() != 5;
  }

  /**
   * Updates the family of the given map item if it is a cloud whose family
   * has changed.
   * @param mapItemID
   */
  private void changeCloudFamilyIfNecessary(DRMapItemID mapItemID) {
    // type 5 is a cloud
    if (mapItemID.getType() == 5) {
      // The cast holds because type 5 was checked above.
      final DRCloudID cloudID = (DRCloudID) mapItemID;
      final DRIfTypeFamily newFamily = getCloudFamily(cloudID);
      DRCloudInfo cloudInfo = (DRCloudInfo) m_cloudHash.get(cloudID);
      // A cloud that is missing from m_cloudHash is skipped. getCloudFamily must not return null,
      // since equals is called on it.
      if (cloudInfo != null && !newFamily.equals(cloudInfo.getFamily())) {
        cloudInfo.setFamily(newFamily);
        if (m_sendItemChangeSinks) {
          new CMCommand() {
            
            @Override
            public void runCommand() {
              m_itemChangeMux.cloudFamilyChanged(cloudID, newFamily);
            }
          }.execute();
        }
      }
    }
  }

  /**
   * Notifies that the port details of a link have changed.
   * @param linkID The id of the link whose port details have changed.
   * @return true if successful.
   */
  @Override
  public synchronized boolean setPortDetailsOnLinkChanged(DRLinkID linkID) {
    final DRLinkInfo li = getLinkImpl(linkID, false);
    if (li == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such link, can't set details on it.");
      }
      return false;
    }
    if (m_sendItemChangeSinks) {
      final DRPortID portID1 = li.getConnection1().getPortID();
      final DRPortID portID2 = li.getConnection2().getPortID();
      new CMCommand() {

        @Override
        public void runCommand() {
          m_itemChangeMux.linkChanged(getLink(linkID),
              getMapItem(li.getConnection1().getMapItemID()),
              portID1 != null ? getPort(portID1) : null,
              getMapItem(li.getConnection2().getMapItemID()),
              portID2 != null ? getPort(portID2) : null);
        }
      }.execute();
    }
    // The database is marked changed even though only a notification is sent here.
    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return true;
  }

  /**
   * Deletes a link from the database and sends an itemsRemoved
   * call to m_itemChangeMux if enabled.
   * @param linkID
   * @return true if link deleted.
   */
  @Override
  public synchronized boolean deleteLink(DRLinkID linkID) {
    final Vector deletionList = new Vector(1);
    // Success is judged by whether the link's own ID was placed into deletionList.
    removeLinkFromTables(linkID, deletionList, true, null);
    if (deletionList.contains(linkID)) {
      if (m_sendItemChangeSinks) {
        new CMCommand() {
          @Override
          public void runCommand() {
            m_itemChangeMux.itemsRemoved(deletionList);
          }
        }.execute();
      }
      return true;
    }
    return false;
  }

  /**
   * Create a port on a unit.
   * @param portInfo The details of the port.
   * @param unitID The unit to place the port on.
   * @return The port id if successful.
   */
  @Override
  public synchronized DRPortID createPortOnUnit(DRPortInfo portInfo, DRUnitID unitID) {
    if (m_unitHash == null) {
      return null;
    }
    if (unitID == null) {
      return null;
    }
    DRUnitInfo ui = (DRUnitInfo)m_unitHash.get(unitID);
    if (ui == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such Unit, can't put port on non-existent unit.");
      }
      return null;
    }

    Vector ports = ui.getPorts();
    if (ports == null) {
      ports = new Vector();
    }

    // IDs come from a post-incremented counter. With m_maxPort at 7, the port gets ID 7 and the
    // counter becomes 8. The caller's portInfo also receives the new ID.
    portInfo.setId(new DRPortID(m_maxPort++));
    // The object that is stored is npi, not the caller's portInfo.
    DRPortInfo npi = new DRPortInfo(portInfo);
    ports.addElement(npi);
    // Stored back, since the vector may have been created here when the unit had none.
    ui.setPorts(ports);
    m_portHash.put(npi.getId(), npi);
    // deletePort finds the owning unit through this entry, so both tables must be filled.
    m_portToUnitIDHash.put(npi.getId(), unitID);
    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return(DRPortID) npi.getId();
  }

  /**
   * Set details on a port.
   * @param portInfo The new details for the port.
   * @return true if successful.
   */
  public synchronized boolean setPortDetails(DRPortInfo portInfo) {
    DRPortID portId = (DRPortID)portInfo.getId();
    DRPortInfo pi = (DRPortInfo) m_portHash.get(portId);
    if (pi == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such port, can't set details on it.");
      }
      return false;
    }

    DRPortInfo oldPortInfo = (DRPortInfo) m_portHash.get(portId);

    // pi and oldPortInfo are the same stored object, so the speed comparison must run before
    // pi.copy overwrites it. Otherwise the new speeds would be compared with themselves.
    boolean notifyMux = hasSpeedChanged(portInfo, oldPortInfo);

    pi.copy(portInfo);
    m_hasDatabaseChanged = true;
    validateDatabaseContents();

    if (notifyMux) {
      DRLinkID linkId = null;
      // A port with no direct link may still carry one through its aggregation group.
      linkId = getLinkOfPort(portId);

      if (linkId == null) {
        // check if the port is part of an link aggregation group
        DRPortAggregationInfo portAgg = getPortAggregationForPort(portId);
        if (portAgg != null) {
          DRLinkInfo linkInfo = portAgg.getLink();
          if (linkInfo != null) {
            linkId = (DRLinkID) linkInfo.getId();
          }
        }
      }

      if (linkId != null) {
        final DRLinkID theLinkId = linkId;
        new CMCommand() {
          @Override
          public void runCommand() {
            m_itemChangeMux.linkPortsChanged(theLinkId);
          }
        }.execute();
      }
    }

    return true;
  }

  /**
   * @param newInterface
   * @param oldInterface
   * @return true if the speed has changed.
   */
    private synchronized boolean hasSpeedChanged(DRInterfaceIfc newInterface,
                                            DRInterfaceIfc oldInterface) {
    /** if the old interface is null return false */
    if (oldInterface == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such port, can't get speed details.");
      }
      return false;
    }

    /** get speeds */
    long oldInSpeed, oldOutSpeed, newInSpeed, newOutSpeed;
    oldInSpeed = oldInterface.getIngressSpeed();
    oldOutSpeed = oldInterface.getEgressSpeed();
    newInSpeed = newInterface.getIngressSpeed();
    newOutSpeed = newInterface.getEgressSpeed();

    /** return true if speeds are different */
    return (oldInSpeed != newInSpeed) ||
            (oldOutSpeed != newOutSpeed);
  }

  /**
   * Get details on a port.
   * @param portID The id of the port to get details on.
   * @return The port details, null if none available.
   */
  @Override
  public synchronized DRPortInfo getPort(DRPortID portID) {
    DRPortInfo pi = (DRPortInfo)m_portHash.get(portID);
    if (pi == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such port, therefore can't return details on it.");
      }
      return null;
    }
    // Callers get a new DRPortInfo object, not the stored one. Changes are made through
    // setPortDetails.
    return new DRPortInfo(pi);
  }

  /**
   * Deletes a port.
   * @param portID The id of the port to delete.
   * @return true if successful.
   */
  @Override
  public synchronized boolean deletePort(DRPortID portID) {
    Vector ports;
    if(m_portHash.get(portID) == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such port, can't delete it.");
      }
      return false;
    }
    // The unit is found through m_portToUnitIDHash. If it is missing, only the two port tables are
    // cleared.
    DRUnitInfo ui = (DRUnitInfo) m_unitHash.get(m_portToUnitIDHash.get(portID));
    if (ui != null) {
      ports = ui.getPorts();
      for (int i=0; i<ports.size(); i++) {
        if (portID.equals(((DRPortInfo) ports.elementAt(i)).getId())) {
          // Only the first entry with this ID is removed.
          ports.removeElementAt(i);
          break;
        }
      }
      ui.setPorts(ports);
    }
    m_portHash.remove(portID);
    m_portToUnitIDHash.remove(portID);

    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return true;
  }

  /**
   * Create a unit on a node.
   * @param unitInfo The details on the unit.
   * @param nodeID The id of the node to create the unit on.
   * @return The unit id if successful.
   */
  @Override
  public synchronized DRUnitID createUnitOnNode(DRUnitInfo unitInfo, DRNodeID nodeID) {
    if (m_nodeHash == null) {
      return null;
    }
    DRNodeInfo ni = (DRNodeInfo)m_nodeHash.get(nodeID);
    if (ni == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such node, can't create unit on non-existent node.");
      }
      return null;
    }
    Vector units = ni.getUnits();
    if (units == null) {
      units = new Vector();
    }
    // Works like the port counter. With m_maxUnit at 4, the unit gets ID 4 and the counter becomes
    // 5.
    unitInfo.setId(new DRUnitID(m_maxUnit++));
    DRUnitInfo nui = new DRUnitInfo(unitInfo, false);
    units.addElement(nui);
    ni.setUnits(units);
    m_unitHash.put(nui.getId(), nui);
    // deleteUnit finds the owning node through this entry.
    m_unitToNodeIDHash.put(nui.getId(), nodeID);
    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return(DRUnitID) nui.getId();
  }

  /**
   * Set the details on a unit.
   * @param unitInfo The new details for the unit.
   * @return true if successful.
   */
  @Override
  public synchronized boolean setUnitDetails(DRUnitInfo unitInfo) {
    DRUnitInfo ui = (DRUnitInfo)m_unitHash.get(unitInfo.getId());
    if (ui == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such unit, can't set details on it.");
      }
      return false;
    }
    DRUnitInfo newUi = new DRUnitInfo(unitInfo, false);
    ui.update(newUi, false);
    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return true;
  }

  /**
   * Get details on a unit.
   * @param unitID The id of the unit to get details on.
   * @return The unit details, null if none available.
   */
  @Override
  public synchronized DRUnitInfo getUnit(DRUnitID unitID) {
    DRUnitInfo ui = (DRUnitInfo)m_unitHash.get(unitID);
    if (ui == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such unit, can't get details for it.");
      }
      return null;
    }
    return new DRUnitInfo(ui, false);
  }

  /**
   * Delete a unit.
   * @param unitID The id of the unit to delete.
   * @return true if successful.
   */
  @Override
  public synchronized boolean deleteUnit(DRUnitID unitID) {
    Vector units;
    DRUnitInfo ui = (DRUnitInfo)m_unitHash.get(unitID);
    if (ui == null) {
      if (s_logger.isEnabledFor(Level.ERROR)) {
        s_logger.log(Level.ERROR, "No such Unit, can't delete it.");
      }
      return false;
    }
    // remove the unit from node
    DRNodeInfo ni = (DRNodeInfo) m_nodeHash.get(m_unitToNodeIDHash.get(unitID));
    if (ni != null) {
      units = ni.getUnits();
      for (int i=0; i<units.size(); i++) {
        if (unitID.equals(((DRUnitInfo)units.elementAt(i)).getId())) {
          units.removeElementAt(i);
          break;
        }
      }
      ni.setUnits(units);
    }
    // remove ports
    Vector ports = ui.getPorts();
    // The unit's ports are dropped from both port tables, so no port entry outlives its unit.
    if (ports != null) {
      for (int i=0; i<ports.size(); i++) {
        DRPortInfo pi = (DRPortInfo)ports.elementAt(i);
        m_portHash.remove(pi.getId());
        m_portToUnitIDHash.remove(pi.getId());
      }
    }
    // remove unit info
    m_unitHash.remove(unitID);
    m_unitToNodeIDHash.remove(unitID);
    m_hasDatabaseChanged = true;
    validateDatabaseContents();
    return true;
  }

  /**
   * Create a map item (cloud, node, etc). The data will
   * be cloned. This will set the map item ID.
   * @param mi The map item to add to the table.
   * @return ID of the map item that was created, null if unsuccessful.
   */
  @Override
  public synchronized DRMapItemID createMapItem(DRMapItemInfo mi) {
    return createMapItem(mi, false);
  }

  /**
   * Create a cloud map item.
   * @param cloudInfo
   * @return The id of the created cloud
   */
  private synchronized DRMapItemID createCloud(DRCloudInfo cloudInfo) {
    return createMapItem(cloudInfo, true);
  }
}
