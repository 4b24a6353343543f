/*
 * Presents one device as a read-only Swing tree. The root is a DeviceAndPorts wrapper built from
 * the given device. Its children are its ports followed by its internal devices, so low indices
 * map to ports and higher ones to internal devices. Only DeviceAndPorts nodes are non-leaf.
 * Listener registration and edits are ignored, so views are never notified of changes.
 * getMonitorsFor supplies a node's monitor children as new ClientHealthObject wrappers.
 */
package com.calvavex.wsd.tns.client.health.advancedDialog;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class DevicePortListModel implements
                                TreeModel {
    
  private DeviceAndPorts m_parent;

  public Object getChild(Object parent, int index) {
    DeviceAndPorts parentd = (DeviceAndPorts) parent;
    // With a portCount of 3, index 2 returns ports[2] and index 4 returns internalDevices[1].
    if (index < parentd.portCount) {
      // a port
      return parentd.ports[index];
    } else {
      return parentd.internalDevices[index - parentd.portCount];
    }
  }

  public void addTreeModelListener(TreeModelListener l) {
  }

  /**
   * Children are matched with equals, and ports are searched before internal devices, mirroring
   * the index layout used by getChild.
   */
  public int getIndexOfChild(Object parent, Object child) {
    int index;
    DeviceAndPorts parentd = (DeviceAndPorts) parent;
    getChildCount(parent);
    for (index = 0; index < parentd.portCount; index++) {
      if (child.equals(parentd.ports[index])) {
        return index;
      }
    }
    for (index = 0; index < parentd.internalDeviceCount; index++) {
      if (child.equals(parentd.internalDevices[index])) {
        return index + parentd.portCount;
      }
    }
    // A child found in neither array also yields 0, the same index as the first child.
    return 0;
  }

  public DevicePortListModel(ClientHealthObjectIfc parent) {
    m_parent = new DeviceAndPorts(parent);
  }

  public Object getRoot() {
    if (m_parent == null)
      return new String("Waiting ...");
    return m_parent;
  }

  /**
   * Every parent must be a DeviceAndPorts. Leaves are never asked for children, since isLeaf
   * reports every other type as a leaf.
   */
  public int getChildCount(Object parent) {
    DeviceAndPorts parentObj = (DeviceAndPorts) parent;
    return parentObj.internalDeviceCount + parentObj.portCount;
  }

  public boolean isLeaf(Object node) {
  if (node instanceof DeviceAndPorts)
      return false;
    else
      return true;
  }

  public void removeTreeModelListener(TreeModelListener l) {
  }

  public void valueForPathChanged(TreePath path, Object newValue) {
  }
  
  /**
   * Wraps each child returned by getClientVisibleChildren(CHILD_MONITOR, HEALTH_BAR) in a ClientHealthObject and
   * copies in its details. Returns null when there is no device or the child array is null.
   */
  public Vector getMonitorsFor(Object obj)
  {
    ClientHealthObjectIfc dev;
    // Accepts either a bare device or a tree wrapper, so it works for both leaf and non-leaf
    // nodes.
    if (obj instanceof ClientHealthObjectIfc)
      dev = (ClientHealthObjectIfc) obj;
    else
      dev = ((DeviceAndPorts) obj).device;
    ClientHealthObjectIfc[] children = null;
    if (dev == null)
      children = null;
    else
      children = dev.getClientVisibleChildren(ClientHealthObjectIfc.CHILD_MONITOR, ClientHealthObjectIfc.HEALTH_BAR);

    Vector result = null;
    if (children != null) {
      result = new Vector(children.length);
      for (int counter = 0, N = children.length; counter < N; counter++) {
    	  // Each wrapper gets the child's details set explicitly right after construction.
    	  ClientHealthObject cT = new ClientHealthObject(children[counter]);
    	  cT.setDetails(children[counter].getHealthItemDetails());
        result.addElement(cT);
      }
    }
    return result;
  }

}
