package com.calvavex.wsd.tns.server.inheritedvalues;

import com.calvavex.wsd.tns.server.commands.options.OptionsDynamicDiscoveryHandler;
import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetID;
import com.calvavex.wsd.tns.server.framework.datarep.DRSubnetInfo;

/**
 * Discovery values exist only at subnet and top level. Every device lookup here returns null, so a
 * device lookup with traversal on always falls through to the device's subnet or to the top level.
 */
public class DiscoveryTypeFactory extends InheritableValueFactory
{
  /**
   * Shared instance, created when the class loads.
   */
  private static DiscoveryTypeFactory s_instance = null;
  protected OptionsDynamicDiscoveryHandler m_dynamicDiscoveryHandler = null;

  static
  {
    s_instance = new DiscoveryTypeFactory();
  }

  public static DiscoveryTypeFactory getInstance()
  {
    if(s_instance == null)
      s_instance = new DiscoveryTypeFactory();
    return s_instance;
  }

  /**
   * Return the inherited discovery type for the specified subnet.
   *
   * @param subnet
   * @param traverseHierarchy true or false.
   *
   * @return the inherited discovery type for the specified subnet.
   */
  public InheritedDiscoveryValues getSubnetDiscoveryType(DRSubnetID subnet, boolean traverseHierarchy)
  {
    return(InheritedDiscoveryValues)getInheritableSubnetValue(subnet, traverseHierarchy);
  }

  /**
   * Return the inherited discovery type for the specified subnet.
   *
   * @param subnet
   *
   * @return the inherited discovery type for the specified subnet.
   */
  public InheritedDiscoveryValues getSubnetDiscoveryType(DRSubnetID subnet)
  {
    return(InheritedDiscoveryValues)getInheritableSubnetValue(subnet);
  }

  /**
   * Return the inherited discovery type for the specified subnet.
   *
   * @param subnetInfo
   * @param traverseHierarchy
   * @return the inherited discovery type for the specified subnet.
   */
  public InheritedDiscoveryValues getSubnetDiscoveryType(DRSubnetInfo subnetInfo,
                                                         boolean traverseHierarchy)
  {
    return(InheritedDiscoveryValues) getInheritableSubnetValue(subnetInfo, traverseHierarchy);
  }

  /**
   * Return the inherited discovery type for the specified subnet.
   *
   * @param subnetInfo
   *
   * @return the inherited discovery type for the specified subnet.
   */
  public InheritedDiscoveryValues getSubnetDiscoveryType(DRSubnetInfo subnetInfo)
  {
    return(InheritedDiscoveryValues)getInheritableSubnetValue(subnetInfo);
  }

  /**
   * Return the top-level discovery type values.
   *
   * @return the top level discovery type.
   */
  public InheritedDiscoveryValues getTopLevelDiscoveryType()
  {
    return(InheritedDiscoveryValues) getTopLevelValue();
  }

  /**
   * Set the discovery type for the specified item.  Note that currently the only valid items to
   * call this method on are subnets.
   *
   * @param item The item to set the discovery type for.
   * @param discoveryValues
   */
  public void setInheritableDiscoveryType(DRItemID item, InheritedDiscoveryValues discoveryValues)
  {
    // A null argument leaves the database untouched.
    if(discoveryValues != null)
    {
      // If the InheritedDiscoveryValues instance is non-null, we need a reference to the
      // database to set the discovery values for a given subnet in the database.
      DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
                                     CFComponentFactory.getComponentFactory().
                                     getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

      // The item is treated as a subnet ID; use it to get a DRSubnetInfo instance and update its values.
      DRSubnetInfo subInfo = db.getSubnet((DRSubnetID)item);

      // The item must be a DRSubnetID or the cast above fails. A subnet missing from the database
      // is skipped and nothing is written.
      if(subInfo != null)
      {
        // Both the defaults flag and the type are stored, even when the flag is true, so the
        // stored type is what a later non-traversing read returns.
        subInfo.setUseGlobalDefaultDiscoveryType(discoveryValues.isUsingDefaults());
        subInfo.setDiscoveryType(discoveryValues.getDiscoveryType());

        // Update the subnet in the database.
        db.setSubnetDetails(subInfo);
      }
    } // discoveryValues != null
  }

  /**
   * Return the inherited discovery value for the specified discovered device.
   *
   * @param device
   * @param traverseHierarchy ignored
   *
   * @return always null
   */
  protected InheritableValue getDeviceValue(DRNodeID device, boolean traverseHierarchy)
  {
    // Device discovery values can not currently be set.
    return null;
  }

  /**
   * Return the inherited discovery type for the specified discovered device.
   *
   * @param device
   *
   * @return always null
   */
  protected InheritableValue getDeviceValue(DRNodeID device)
  {
    // Device discovery values can not currently be set.
    return null;
  }

  /**
   * Return the inherited discovery value for the specified discovered device.
   *
   * @param device
   *
   * @return always null
   */
  protected InheritableValue getDeviceValue(DRNodeInfo device)
  {
    // Device discovery values can not currently be set.
    return null;
  }

  /**
   * Return the inherited discovery type for the specified discovered device.
   *
   * @param deviceIP
   * @param traverseHierarchy true or false
   *
   * @return always null
   */
  protected InheritableValue getDeviceValue(DRIpAddress deviceIP, boolean traverseHierarchy)
  {
    // Device discovery values can not currently be set.
    return null;
  }

  /**
   * Return the inherited discovery type for the specified discovered device.
   *
   * @param deviceIP
   *
   * @return always null
   */
  protected InheritableValue getDeviceValue(DRIpAddress deviceIP)
  {
    // Device discovery values can not currently be set.
    return null;
  }

  /**
   * Return the discovery type for the specified subnet.
   *
   * @param subnet
   * @param traverseHierarchy If true, traverses the hierarchy until it finds what it's
   *        looking for. If false, returns without traversing. Note that in this case
   *        it is possible to return null.
   *
   * @return the discovery type for the specified subnet
   */
  protected InheritableValue getSubnetValue(DRSubnetID subnet, boolean traverseHierarchy)
  {
    // Get a reference to the database and use it to get a DRSubnetInfo object.
    DBDatabaseAccessInterface db = (DBDatabaseAccessInterface)
                                   CFComponentFactory.getComponentFactory().
                                   getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
    // The method returns null when the subnet is not in the database, or when it is on global
    // defaults and traversal is on; the caller then moves up to the top-level value.
    DRSubnetInfo subInfo = db.getSubnet(subnet);

    // If we found a subnet in the database...
    if(subInfo != null)
    {
      // Create a new InheritedDiscoveryValues instance.
      InheritedDiscoveryValues discoValues = new InheritedDiscoveryValues();

      // If our subnet instance is not using global default discovery type values...
      if(!subInfo.isUsingGlobalDefaultDiscoveryType())
      {
        // Set values for the discovery type object to return, then return it.
        discoValues.setUseDefaults(false);
        // A custom value is returned whatever traverseHierarchy is.
        discoValues.setDiscoveryType(subInfo.getDiscoveryType());
        return discoValues;
      }
      else if(traverseHierarchy == false)
      {
        // Otherwise, we've been told not to traverse the tree.  In this case all we can
        // do is return the value from this node.  We will still set UseDefaults to true,
        // to let our caller know that we are returning a global default value.
        discoValues.setUseDefaults(true);
        // This is the subnet's own stored type, not the top-level value; only the flag tells the
        // caller it is a default.
        discoValues.setDiscoveryType(subInfo.getDiscoveryType());
        return discoValues;
      }
    } // subInfo != null

    return null;
  }

  /**
   * Return the discovery type for the specified subnet.
   *
   * @param subnet
   *
   * @return the discovery type for the specified subnet
   */
  protected InheritableValue getSubnetValue(DRSubnetID subnet)
  {
    InheritedDiscoveryValues discoValues = new InheritedDiscoveryValues();
    // This lookup does not traverse, so null here means only that the subnet is not in the
    // database. Example: an unknown subnet yields DISCOVER_ALL_DEVICES flagged as using defaults,
    // while a subnet on defaults yields its own stored type, flagged the same way.
    if((discoValues = (InheritedDiscoveryValues)getSubnetValue(subnet, false)) == null)
    {
      // No value was found for this subnet, so fall back to the global defaults.
      discoValues = new InheritedDiscoveryValues();
      discoValues.setUseDefaults(true);
      discoValues.setDiscoveryType(DiscoveryType.DISCOVER_ALL_DEVICES);
    }

    return discoValues;
  }

  /**
   * Return the discovery type for the specified discovered subnet.
   *
   * @param subnetInfo
   * @param traverseHierarchy If true, traverses the hierarchy until it finds what it's
   *        looking for. If false, returns without traversing. Note that in this case
   *        it is possible to return null.
   *
   * @return the discovery type for the specified subnet
   */
  protected InheritableValue getSubnetValue(DRSubnetInfo subnetInfo, boolean traverseHierarchy)
  {
    // Same rules as the subnet ID version, but this works from an already loaded subnet and reads
    // nothing from the database. A null subnetInfo gives null.
    if(subnetInfo != null)
    {
      // Create a new InheritedDiscoveryValues instance.
      InheritedDiscoveryValues discoValues = new InheritedDiscoveryValues();

      // If our subnet instance is not using global default discovery type values...
      if(!subnetInfo.isUsingGlobalDefaultDiscoveryType())
      {
        // Set values for the discovery type object to return, then return it.
        discoValues.setUseDefaults(subnetInfo.isUsingGlobalDefaultDiscoveryType());
        // The flag set above is always false on this branch.
        discoValues.setDiscoveryType(subnetInfo.getDiscoveryType());
        return discoValues;
      }
      else if(traverseHierarchy == false)
      {
        // Otherwise, we've been told not to traverse the tree.  In this case all we can
        // do is return the value from this node.  We will still set UseDefaults to true,
        // to let our caller know that we are returning a global default value.
        discoValues.setUseDefaults(subnetInfo.isUsingGlobalDefaultDiscoveryType());
        // The flag set above is always true on this branch, and the type is the subnet's stored
        // one.
        discoValues.setDiscoveryType(subnetInfo.getDiscoveryType());
        return discoValues;
      }
    } // subnetInfo != null

    return null;
  }

  /**
   * Return the discovery type for the specified subnet, falling back to the global
   * defaults when no value is found.
   *
   * @param subnetInfo
   * @return the discovery type for the specified subnet
   */
  protected InheritableValue getSubnetValue(DRSubnetInfo subnetInfo)
  {
    InheritedDiscoveryValues discoValues = new InheritedDiscoveryValues();
    // Null only when subnetInfo itself is null; that case falls back to DISCOVER_ALL_DEVICES with
    // the defaults flag set.
    if((discoValues = (InheritedDiscoveryValues)getSubnetValue(subnetInfo, false)) == null)
    {
      // No value was found for this subnet, so fall back to the global defaults.
      discoValues = new InheritedDiscoveryValues();
      discoValues.setUseDefaults(true);
      discoValues.setDiscoveryType(DiscoveryType.DISCOVER_ALL_DEVICES);
    }

    return discoValues;
  }

  /**
   * Return the top level discovery type value.
   *
   * @return  the top level discovery type value.
   */
  protected InheritableValue getTopLevelValue()
  {
    // A new handler is built on every call and the field is overwritten, so each call returns a
    // new value object built from a freshly constructed handler.
    m_dynamicDiscoveryHandler = new OptionsDynamicDiscoveryHandler();

    if(m_dynamicDiscoveryHandler != null)
    {
      // The top-level value comes from the dynamic discovery options and is
      // flagged as using defaults.
      return new InheritedDiscoveryValues(m_dynamicDiscoveryHandler.m_discoveryType, true);
    }
    else
    {
      return null;
    }
  }
}
