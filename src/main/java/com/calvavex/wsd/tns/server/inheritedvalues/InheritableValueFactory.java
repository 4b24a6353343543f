package com.calvavex.wsd.tns.server.inheritedvalues;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

import java.util.Vector;

/**
 * Base for lookups that resolve a value from device to subnet to top level. Subclasses supply the
 * value at each level, and the lookup methods here decide when to move up. Overloads without
 * traverseHierarchy do no climbing of their own and return whatever the subclass gives.
 */
abstract public class InheritableValueFactory
{
  /**
   * Get the inherited value for the specified node.
   *
   * @param device
   * @param traverseHierarchy
   *
   * @return the inherited value for the specified device.
   */
  protected InheritableValue getInheritableDeviceValue(DRNodeID device, boolean traverseHierarchy)
  {
    // With traversal off, a null device value is returned as it is.
    InheritableValue value = null;

    // First attempt to get the inheritable value for this device.
    value = getDeviceValue(device, traverseHierarchy);

    // If value == null, then we need to work up the tree until a non-null value is found;
    if(value == null && traverseHierarchy == true)
    {
      // When we get here, we want to query the database for the subnets that this
      // device is a member of.  When we find this information, we pass it along to
      // getInheritableSubnetValue() below.  This is the way that we traverse the tree
      // up from leaf to root in inheritable value objects.
      Vector subnets = getSubnetsContainingDevice(device);

      // If this device does indeed belong to one subnet, get the inheritable
      // value for this subnet.
      if(subnets != null && subnets.size() == 1)
      {
        // Only a device in exactly one subnet inherits from that subnet, which may in turn climb
        // to the top level. Example: a membership count of 0 or 2, or a null list, goes straight
        // to the top-level value.
        value = getInheritableSubnetValue((DRSubnetID)subnets.elementAt(0), traverseHierarchy);
      }
      // Otherwise, use the top-level value.  This should not normally get
      // invoked unless a device is removed from a subnet, and not yet added
      // to another subnet.
      else
      {
        value = getTopLevelValue();
      }
    }

    return value;
  }

  /**
   * Get the inherited value for the specified node.
   *
   * @param device
   *
   * @return the inherited value for the specified device.
   */
  protected InheritableValue getInheritableDeviceValue(DRNodeID device)
  {
    InheritableValue value = null;

    // First attempt to get the value for this device
    value = getDeviceValue(device);

    return value;
  }

  /**
   * Get the inherited value for the specified node.
   *
   * @param device
   *
   * @return the inherited value for the specified device.
   */
  protected InheritableValue getInheritableDeviceValue(DRNodeInfo device)
  {
    InheritableValue value = null;

    // First attempt to get the value for this device
    value = getDeviceValue(device);

    return value;
  }

  /**
   * Get the inherited value for the specified node.
   *
   * @param deviceIP
   * @param traverseHierarchy
   *
   * @return the inherited value for the specified device.
   */
  protected InheritableValue getInheritableDeviceValue(DRIpAddress deviceIP, boolean traverseHierarchy)
  {
    InheritableValue value = null;

    // First attempt to get the inheritable value for this device.
    value = getDeviceValue(deviceIP, traverseHierarchy);

    // If we get here and still have a null value, we need to work up the tree
    // until we find a non-null inherited value object.
    if(value == null && traverseHierarchy == true)
    {
      // When we get here, we want to query the database for the subnets that this
      // device is a member of.  When we find this information, we pass it along to
      // getInheritableSubnetValue() below.  This is the way that we traverse the tree
      // up from leaf to root in inheritable value objects.
      Vector subnets = getSubnetsContainingDevice(deviceIP);
      // Same rule as the node ID version. An IP with no node ID in the database gives a null list,
      // and so the top-level value.
      if(subnets != null && subnets.size() == 1)
      {
        value = getInheritableSubnetValue((DRSubnetID)subnets.elementAt(0), traverseHierarchy);
      }

      // Otherwise, use the top-level value.  This should not normally get
      // invoked unless a device is removed from a subnet, and not yet added
      // to another subnet.
      else
      {
        value = getTopLevelValue();
      }
    }

    return value;
  }

  /**
   * Get the inherited value for the specified node.
   *
   * @param deviceIP
   *
   * @return the inherited value for the specified device.
   */
  protected InheritableValue getInheritableDeviceValue(DRIpAddress deviceIP)
  {
    InheritableValue value = null;
    value = getDeviceValue(deviceIP);
    return value;
  }

  /**
   * Get the inherited value for the specified subnet.
   *
   * @param subnet
   * @param traverseHierarchy
   *
   * @return the inherited value for the specified subnet
   */
  protected InheritableValue getInheritableSubnetValue(DRSubnetID subnet, boolean traverseHierarchy)
  {
    // Attempt to retrieve a non-null inherited value for this subnet (that is,
    // a custom value for this subnet has been set).
    InheritableValue value = getSubnetValue(subnet, traverseHierarchy);
    // The subclass returns null when it has no value of its own for the subnet. With traversal on,
    // the top-level value is used instead; with traversal off, null reaches the caller.
    if(value == null && traverseHierarchy == true)
    {
      // If we get here and we still have a null value, it means that we are using
      // global default values.  Therefore, we want to query getTopLevelValue()
      // to retrieve the global default value for our application.
      value = getTopLevelValue();
    }

    return value;
  }

  /**
   * Get the inherited value for the specified subnet.
   *
   * @param subnet
   *
   * @return the inherited value for the specified subnet
   */
  protected InheritableValue getInheritableSubnetValue(DRSubnetID subnet)
  {
    InheritableValue value = null;
    value = getSubnetValue(subnet);
    return value;
  }

  /**
   * Get the inherited value for the specified subnet.
   *
   * @param subnetInfo
   * @param traverseHierarchy
   *
   * @return the inherited value for the specified subnet
   */
  protected InheritableValue getInheritableSubnetValue(DRSubnetInfo subnetInfo, boolean traverseHierarchy)
  {
    // Attempt to retrieve a non-null inherited value for this subnet (that is,
    // a custom value for this subnet has been set).
    InheritableValue value = getSubnetValue(subnetInfo, traverseHierarchy);
    // Same top-level fallback as above, for an already loaded subnet.
    if(value == null && traverseHierarchy == true)
    {
      // If we get here and we still have a null value, it means that we are using
      // global default values.  Therefore, we want to query getTopLevelValue()
      // to retrieve the global default value for our application.
      value = getTopLevelValue();
    }

    return value;
  }

  /**
   * Get the inherited value for the specified subnet.
   *
   * @param subnetInfo
   *
   * @return the inherited value for the specified subnet
   */
  protected InheritableValue getInheritableSubnetValue(DRSubnetInfo subnetInfo)
  {
    return getSubnetValue(subnetInfo);
  }

  /**
   * Gets the device-specific inheritable value object for a device.
   *
   * @param device
   *
   * @param traverseHierarchy If true, traverses the hierarchy until it finds what it's
   *        looking for. If false, returns without traversing. Note that in this case
   *        it is possible to return null.
   *
   * @return InheritableValue. A device-specific inherited vlue object.
   */
  abstract protected InheritableValue getDeviceValue(DRNodeID device, boolean traverseHierarchy);

  /**
   * Gets the device-specific inheritable value object for a device.
   *
   * @param device
   *
   * @return InheritableValue. A device-specific inherited vlue object.
   */
  abstract protected InheritableValue getDeviceValue(DRNodeID device);

  /**
   * Gets the device-specific inheritable value object for a device.
   *
   * @param device
   *
   * @return InheritableValue. A device-specific inherited vlue object.
   */
  abstract protected InheritableValue getDeviceValue(DRNodeInfo device);

  /**
   * Gets the device-specific inheritable value object for a device.
   *
   * @param deviceIP
   *
   * @param traverseHierarchy If true, traverses the hierarchy until it finds what it's
   *        looking for. If false, returns without traversing. Note that in this case
   *        it is possible to return null.
   *
   * @return InheritableValue. A device-specific inherited vlue object.
   */
  abstract protected InheritableValue getDeviceValue(DRIpAddress deviceIP, boolean traverseHierarchy);

  /**
   * Gets the device-specific inheritable value object for a device.
   *
   * @param deviceIP
   *
   * @return InheritableValue. A device-specific inherited vlue object.
   */
  abstract protected InheritableValue getDeviceValue(DRIpAddress deviceIP);

  /**
   * With traverseHierarchy true, a null result makes the caller fall back to the top-level value.
   */
  abstract protected InheritableValue getSubnetValue(DRSubnetID subnet, boolean traverseHierarchy);

  /**
   * Callers here apply no fallback to the result of the single-argument forms.
   */
  abstract protected InheritableValue getSubnetValue(DRSubnetID subnet);

  abstract protected InheritableValue getSubnetValue(DRSubnetInfo subnetInfo, boolean traverseHierarchy);

  abstract protected InheritableValue getSubnetValue(DRSubnetInfo subnetInfo);

  /**
   * Get the top level inheritable value for the entire tree.  This method is provided
   * by classes created by the factory class to return something SPECIFIC to the application.
   *
   * @return the top level inheritable value for the entire tree
   */
  abstract protected InheritableValue getTopLevelValue();

  /**
   * Returns a list of subnets that the specified device belongs to.
   *
   * @param device
   *
   * @return a list of subnets that the specified device belongs to.
   */
  private Vector getSubnetsContainingDevice(DRNodeID device)
  {
    // Get a reference to the database and use it to get the subnets that this device belongs to.
    DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
                                   CFComponentFactory.getComponentFactory().
                                   getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    // Returns whatever the database gives, including null. Callers treat null the same as any
    // membership count other than one.
    Vector subnets = db.getSubnetMembership(device);

    return subnets;
  }

  /**
   * Returns a list of subnets that the specified device belongs to.
   *
   * @param deviceIP
   *
   * @return a list of subnets that the specified device belongs to.
   */
  protected Vector getSubnetsContainingDevice(DRIpAddress deviceIP)
  {
    // Get the id for this IP address, and from that get the subnets
    // that this device is a member of.
    DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
                                   CFComponentFactory.getComponentFactory().
                                   getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    // An IP not yet known as a node returns null rather than an empty list.
    DRNodeID nodeId = db.getNodeID(deviceIP);
    if(nodeId != null)
    {
      return db.getSubnetMembership(nodeId);
    }
    return null;
  }

  /**
   * Return the subnet info for the subnet that the device belongs to.
   *
   * @param deviceIP
   * @return the subnet info for the subnet that the device belongs to.
   */
  public DRSubnetInfo getSubnetDeviceBelongsTo(DRIpAddress deviceIP)
  {
    // First, make sure that we have something to work with...
    if(deviceIP != null)
    {
      DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
                                     CFComponentFactory.getComponentFactory().
                                     getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
      DRNodeID nodeId = db.getNodeID(deviceIP);

      // If we have a node id, we're dealing with a device that has already been
      // discovered.  In this case we look up the subnets that this device is a member of.
      //
      // Note that because it is possible for a device to be a member of multiple
      // subnets, we only return non-null when we have exactly one subnet in this vector.
      //
      // If the device is a member of multiple subnets, the user will have to resolve
      // this conflict manually.
      if(nodeId != null)
      {
        // Exactly one membership returns that subnet; zero or several return null. A null list
        // also ends in null, and a discovered device never falls through to the address-range scan
        // below.
        Vector v = db.getSubnetMembership(nodeId);
        if(v != null)
        {
          // This test is the same as size() == 1. Example: sizes 0 and 2 fail it, size 1 passes.
          if(v.size() <= 1 && v.size() != 0)
          {
            return db.getSubnet((DRSubnetID)v.elementAt(0));
          }
          return null;
        }
      }

      // Otherwise, we're dealing with an undiscovered device.  In this case
      // we need to search the tree to see if the specified IP address is found
      // by any of this tree's nodes.
      else
      {
        // Get a vector containing the subnets known to the database.
        Vector subnets = db.getSubnets();

        // If we got something from the database...
        if(subnets != null && subnets.size() > 0)
        {
          // Iterate through the subnets.
          for(int i = 0; i < subnets.size(); i++)
          {
            // Subnets are read one by one in list order, so the first one whose discovery range
            // holds the address wins. A subnet missing from the database is skipped.
            DRSubnetInfo sub = db.getSubnet((DRSubnetID)subnets.elementAt(i));

            // If the device is within this subnets address range, we can return
            // this subnet as the "subnet that this device belongs to".  Note
            // that in the event that a device belongs to multiple subnets
            // (which is allowed) we select the first one we get.  It's up to
            // the user in this case to resolve this as an invalid configuration.
            if(sub != null && sub.isInDiscoRange(deviceIP))
            {
              return sub;
            }
          }

          // No subnet containing this device was found, so we return null
          // to the caller, meaning we have to fall back to top-level application
          // default values.
        }
      }
    }
    // Also reached for a null address, an empty subnet list, or an address that no range contains.
    return null;
  }
}
