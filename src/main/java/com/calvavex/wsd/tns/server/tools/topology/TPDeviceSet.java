package com.calvavex.wsd.tns.server.tools.topology;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;

import java.util.Hashtable;

/**
 * A TPDeviceSet is a single set of devices in the Multilink tree.  The devices
 * in this set are connected by a single link, namely the link which is
 * specified by m_ownerPort and m_ownerDev.  In other words, if any device in
 * this set is broken off, all of the devices in this set will be broken off with it.
 *
 */
public class TPDeviceSet {

  private DRSortedList m_devices;     // the set of devices
  private DRSortedList m_endStations; // the set of ESs
  private TPTreeDev m_rootDev;        // the ROOT device of this device set

  private TPPortConnInfo m_ownerPort; // the port on ANOTHER device which connects
  private TPTreeDev m_ownerDev;       // the device ABOVE this set of devices
  private TPDeviceSet m_rootSet;      // the device set which owns the root port
  private Hashtable m_portIDtoTreeDev;// At the root set, maps port IDs in this set to tree devs.

  private int m_childNum;       // used for identifying which child set this is
                                // when setting intradevice links.

  TPDeviceSet(TPPortConnInfo ownerPort, TPTreeDev ownerDev,
      TPDeviceSet rootSet, int childNum) {
    
    m_devices = new DRSortedList();
    m_endStations = new DRSortedList();
    
    m_ownerPort = ownerPort;
    m_ownerDev = ownerDev;
    m_rootSet = rootSet;
    m_childNum = childNum;

    // Only the root set has the port-to-TreeDev map and points to itself. Child sets must get a
    // non-null rootSet, or getTreeDev fails.
    if (ownerPort == null) { // we're the root, so our root set is this
      m_portIDtoTreeDev = new Hashtable();
      m_rootSet = this;
    }
  }
  
  void setRootDev(TPTreeDev rootDev) {
    
    m_rootDev = rootDev;
    // This sets the device's containing set but does not add it to m_devices. The root device is
    // counted and iterated only if addDevice is also called for it.
    m_rootDev.setContainingSet(this);
    mapPorts(rootDev);
  }
  
  TPTreeDev getRootDev() {
    
    return m_rootDev;
  }
  
  void addDevices(DRSortedList devices) {
    
    for (int i = 0; i < devices.size(); i++) {
      TPTreeDev thisDev = (TPTreeDev)devices.elementAt(i);
      
      addDevice(thisDev);      
    }
  }
  
  void addDevice(TPTreeDev device) {
    
    // A device belongs to at most one set, so it is taken out of its current set before it joins
    // this one.
    TPDeviceSet currSet = device.getContainingSet();
    if (currSet != null) {
      currSet.removeDevice(device);
    }
    device.setContainingSet(this);
    m_devices.addElement(device);
    mapPorts(device);
  }

  /**
   * Maps each port of the device to it in the root set's map, which getTreeDev reads.
   */
  private void mapPorts(TPTreeDev device) {

    DRPortID[] ports = device.getConnList().getPortsForWhichThereIsConnectionInfo();
    for (int i = 0; i < ports.length; i++) {
      m_rootSet.m_portIDtoTreeDev.put(ports[i], device);
    }
  }
  
  void removeDevice(TPTreeDev device) {

    // The back-reference is cleared here, so a removed device reports no containing set.
    device.setContainingSet(null);
    m_devices.removeElement(device);    
  }
  
  void addEndstation(DRNodeID esID, TPDeviceSet currSet) {
    
    // End stations do not record their own set, so the caller must pass the set that holds esID
    // now, or null.
    m_endStations.addElement(esID);
    if (currSet != null) {
      currSet.removeEndstation(esID);
    }
  }
  
  void removeEndstation(DRNodeID esID) {
    
    m_endStations.removeElement(esID);
  }
  
  /**
   * Returns the root set of this set of devices.
   * @return - the root TPDeviceSet
   */  
  TPDeviceSet getRootSet() {
    return m_rootSet;
  }

  /**
   * Identifies whether or not this set of devices is the root set.
   * @return - true if this set of devices is indeed the root set.
   */  
  boolean getIsRootSet() {
    return (m_ownerPort == null);
  }
  
  /**
   * Returns the port ABOVE this set of devices.
   * @return - the TPPortConnInfo object corresponding to the port ABOVE
   *   this set of devices.
   */  
  TPPortConnInfo getOwnerPort() {
    return m_ownerPort;
  }
  
  /**
   * Returns the device ABOVE this set of devices.
   * @return - the TPTreeDev corresponding to the device ABOVE
   *   this set of devices.
   */  
  TPTreeDev getOwnerDev() {
    return m_ownerDev;
  }
  
  /**
   * Returns the child number assigned to this set of devices.
   * @return - the child number for this set of devices
   */  
  int getChildNum() {
    return m_childNum;
  }
  
  /**
   * Returns the next node (TPTreeDev) after the specified node.  Or, if you
   * pass in NULL, then it will return the first node in the set.
   * @param currDev - the device to return the next device after.
   * @return TPTreeDev - the next TPTreeDev with this owner, or null if currDev
   *   is the last node.
   */
  TPTreeDev getNextDevice(TPTreeDev currDev) {
    
    int index = 0;
    TPTreeDev nextDev = null;

    if (currDev != null) {
      // Iteration goes by position: begin with null, then pass back each returned device until
      // null comes back.
      index = m_devices.getElementPos(currDev) + 1;
    }

    if (index < m_devices.size()) {
      nextDev = (TPTreeDev)m_devices.elementAt(index);
    }
    
    return nextDev;
  }

  /**
   * Returns the next ES (DRNodeID) after the specified ES.  Or, if you
   * pass in NULL, then it will return the first node in the set.
   * @param currES - the ES to return the next element after.
   * @return DRNodeID - the next DRNodeID with this owner, or null if currES
   *   is the last ES.
   */
  DRNodeID getNextEndstation(DRNodeID currES) {
    
    int index = 0;
    DRNodeID nextES = null;

    if (currES != null) {
      index = m_endStations.getElementPos(currES) + 1;
    }

    if (index < m_endStations.size()) {
      
      nextES = (DRNodeID)m_endStations.elementAt(index);
    }
    
    return nextES;
  }
  
  /**
   * Returns the total number of nodes in this device set.
   * @return int - the number of nodes stored in this device set.
   */
  int getTotalNumNodes() {
    
    // Counts devices plus end stations. The owner device above this set is not counted.
    return m_devices.size() + m_endStations.size();
  }

  /**
   * Given the port ID in the scope of this device set, return the associated 
   * TreeDev for it.
   * @param portID - the port ID for the port being sought.
   * @return TPTreeDev - the TreeDev object associated with this port.
   */
  TPTreeDev getTreeDev(DRPortID portID) {

    // the lookup map is only held by the ROOT set, so other sets
    // delegate to it.
    if (!getIsRootSet()) {
      // call the root set
      return m_rootSet.getTreeDev(portID);
    } else {
      // Hashtable.get returns null for a port that has no mapping.
      return (TPTreeDev) m_portIDtoTreeDev.get(portID);
    }
  }
}
