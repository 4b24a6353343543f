package com.calvavex.wsd.tns.server.framework.datarep.selection;

import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.framework.datarep.DRUnitID;

import java.util.ArrayList;
import java.util.List;

/**
 * This class adds tagged/untagged functionality to a NodePortSelection object
 */
public class VlanNodePortSelection extends NodePortSelection
{
  // Attribute for storing the tagged status of port items
  public final static String PORT_VLAN_TAG_PROPERTY = "vlan.tag";
  // Property value used to represent that a port item is tagged
  public final static String TAGGED = "tagged";
  // Property value used to represent that a port item is untagged
  public final static String UNTAGGED = "untagged";
  
  /**
   * Construct an empty VlanNodePortSelection
   */
  public VlanNodePortSelection()
  {
    super();
  }
  
  /**
   * Construct a VlanNodePortSelection based on a Selection object.
   * The original Selection object will not be modified.
   */
  public VlanNodePortSelection(Selection selection)
  {
    super(selection);
  }

  /**
   * Get the list of untagged ports on a unit
   */
  public DRPortID[] getUntaggedPorts(DRUnitID unit)
  {
    // An unknown unit gives an empty array. Untagged items whose item ID is null are left out.
    List untaggedPorts = new ArrayList();
    UnitItem unitItem = findItem(unit);
    if(unitItem != null)
    {
      // Construct and array of the untagged ports
      PortItem[] items = getPortItems(unitItem);
      DRPortID port = null;
      for(int i = 0; i < items.length; i++)
      {
        PortItem item = items[i];
        if(isUntagged(item))
        {
          port = (DRPortID)item.getItemID();
          if(port != null) untaggedPorts.add(port);
        }
      }
    }
    return (DRPortID[])untaggedPorts.toArray(
      new DRPortID[untaggedPorts.size()]);
  }
  
  /**
   * Get the list of untagged ports from a list of ports
   */
  public DRPortID[] getUntaggedPorts(DRPortID[] ports)
  {
    // Returns the caller's own ID objects in input order. Null entries and ports not in this
    // selection are skipped, so the result may be shorter than the input.
    List untaggedPorts = new ArrayList();
    DRPortID port = null;
    for(int i = 0; i < ports.length; i++)
    {
      port = ports[i];
      if(port != null)
      {
        PortItem item = findItem(port);
        if(item != null)
        {
          if(isUntagged(item))
          {
            untaggedPorts.add(port);
          }
        }
      }
    }
    return (DRPortID[])untaggedPorts.toArray(
      new DRPortID[untaggedPorts.size()]);
  }
  
  /**
   * Get the list of tagged ports on a unit
   */
  public DRPortID[] getTaggedPorts(DRUnitID unit)
  {
    // An unknown unit gives an empty array. Tagged items whose item ID is null are left out.
    List taggedPorts = new ArrayList();
    UnitItem unitItem = findItem(unit);
    if(unitItem != null)
    {
      // Construct and array of the tagged ports
      PortItem[] items = getPortItems(unitItem);
      DRPortID port = null;
      for(int i = 0; i < items.length; i++)
      {
        PortItem item = items[i];
        if(isTagged(item))
        {
          port = (DRPortID)item.getItemID();
          if(port != null) taggedPorts.add(port);
        }
      }
    }
    return (DRPortID[])taggedPorts.toArray(new DRPortID[taggedPorts.size()]);
  }

  /**
   * Get the list of tagged ports from a list of ports
   */
  public DRPortID[] getTaggedPorts(DRPortID[] ports)
  {
    // Returns the caller's own ID objects in input order. Null entries and ports not in this
    // selection are skipped.
    List taggedPorts = new ArrayList();
    DRPortID port = null;
    for(int i = 0; i < ports.length; i++)
    {
      port = ports[i];
      if(port != null)
      {
        PortItem item = findItem(port);
        if(item != null)
        {
          if(isTagged(item))
          {
            taggedPorts.add(port);
          }
        }
      }
    }
    return (DRPortID[])taggedPorts.toArray(
      new DRPortID[taggedPorts.size()]);
  }

  /**
   * Get an array of all of the unmarked port items
   * @return an array of the unmarked PortItems
   */
  public PortItem[] getUnmarkedPorts()
  {
    // Returns the items rather than IDs, so unmarked items without an item ID are included, unlike
    // the ID-returning variants.
    List unmarkedPorts = new ArrayList();
    PortItem[] items = getPortItems();
    PortItem item = null;
    for(int i = 0; i < items.length; i++)
    {
      item = items[i];
      if(isUnmarked(item)) unmarkedPorts.add(item);
    }
    return (PortItem[])unmarkedPorts.toArray(
      new PortItem[unmarkedPorts.size()]);
  }
  
  /**
   * Get the list of unmarked ports from a unit
   */
  public DRPortID[] getUnmarkedPorts(DRUnitID unit)
  {
    // An unknown unit gives an empty array. Unmarked items whose item ID is null are left out.
    List unmarkedPorts = new ArrayList();
    UnitItem unitItem = findItem(unit);
    if(unitItem != null)
    {
      // Construct and array of the unmarked ports
      PortItem[] items = getPortItems(unitItem);
      DRPortID port = null;
      for(int i = 0; i < items.length; i++)
      {
        PortItem item = items[i];
        if(isUnmarked(item))
        {
          port = (DRPortID)item.getItemID();
          if(port != null) unmarkedPorts.add(port);
        }
      }
    }
    return (DRPortID[])unmarkedPorts.toArray(
      new DRPortID[unmarkedPorts.size()]);
  }

  /**
   * Get the list of unmarked ports from a list of ports
   */
  public DRPortID[] getUnmarkedPorts(DRPortID[] ports)
  {
    // Returns the caller's own ID objects in input order. Null entries and ports not in this
    // selection are skipped.
    List unmarkedPorts = new ArrayList();
    DRPortID port = null;
    for(int i = 0; i < ports.length; i++)
    {
      port = ports[i];
      if(port != null)
      {
        PortItem item = findItem(port);
        if(item != null)
        {
          if(isUnmarked(item))
          {
            unmarkedPorts.add(port);
          }
        }
      }
    }
    return (DRPortID[])unmarkedPorts.toArray(
      new DRPortID[unmarkedPorts.size()]);
  }
  
  /**
   * Add an item to the tagged port list
   * @return the inserted port item or  null if it could not be inserted
   */
  public PortItem addTaggedPort(DRUnitID unitID, DRPortID portID)
  {
    // The mark is set only on a returned item, and it replaces any earlier mark on that item. Null
    // means nothing was added or marked.
    PortItem item = super.addPort(unitID, portID);
    if(item != null)
    {
      setTagged(item);
    }
    return item;
  }
  
  /**
   * Add an item to the tagged port list
   * @return the inserted port item or  null if it could not be inserted
   */
  public PortItem addTaggedPort(DRNodeID nodeID, 
                                DRUnitID unitID, 
                                DRPortID portID)
  {
    PortItem item = super.addPort(nodeID, unitID, portID);
    if(item != null)
    {
      setTagged(item);
    }
    return item;
  }
  
  /**
   * Add an item to the non-tagged port list
   * @return the inserted port item or  null if it could not be inserted
   */
  public PortItem addUntaggedPort(DRUnitID unitID, DRPortID portID)
  {
    // The mark is set only on a returned item, and it replaces any earlier mark on that item. Null
    // means nothing was added or marked.
    PortItem item = super.addPort(unitID, portID);
    if(item != null)
    {
      setUntagged(item);
    }
    return item;
  }
  
  /**
   * Add an item to the non-tagged port list
   * @return the inserted port item or  null if it could not be inserted
   */
  public PortItem addUntaggedPort(DRNodeID nodeID, 
                                  DRUnitID unitID, 
                                  DRPortID portID)
  {
    PortItem item = super.addPort(nodeID, unitID, portID);
    if(item != null)
    {
      setUntagged(item);
    }
    return item;
  }
  
  /**
   * Set a port to be tagged.
   * @return true if the port to tag was found in the selection
   */
  public boolean setTagged(DRPortID port)
  {
    // Returns false when the port is not in this selection, and nothing is marked then.
    boolean retVal = false;
    PortItem item = findItem(port);
    if(item != null)
    {
      setTagged(item);
      retVal = true;
    }
    return retVal;
  }
  
  /**
   * Set a collection of ports to be tagged.
   * @return true if all of the specified ports where found in the
   *   selection
   */
  public boolean setTagged(DRPortID[] ports)
  {
    // An empty array gives true.
    boolean retVal = true;
    DRPortID port = null;
    for(int i = 0; i < ports.length; i++)
    {
      port = ports[i];

      // Call setTagged first so it is called for every port
      // even after a failure.
      retVal = setTagged(port) && retVal;
    }
    return retVal;
  }
  
  /**
   * Set a collection of ports to be untagged.
   * @return true if all of the specified ports where found in the
   *   selection
   */
  public boolean setUntagged(DRPortID[] ports)
  {
    boolean retVal = true;
    DRPortID port = null;
    for(int i = 0; i < ports.length; i++)
    {
      port = ports[i];

      // Call setUntagged first so it is called for every port
      // even after a failure.
      retVal = setUntagged(port) && retVal;
    }
    return retVal;
  }
  
  /**
   * Set a port to be untagged.
   * @return true if the port to untag was found in the selection
   */
  public boolean setUntagged(DRPortID port)
  {
    boolean retVal = false;
    PortItem item = findItem(port);
    if(item != null)
    {
      setUntagged(item);
      retVal = true;
    }
    return retVal;
  }
  
  /**
   * Determine if a port is tagged or not.
   * @return true if the port is marked as tagged
   */
  public static boolean isTagged(PortItem port)
  {
    // A port item is in one of three states through PORT_VLAN_TAG_PROPERTY: TAGGED, UNTAGGED, or
    // unset (unmarked). The mark lives in the item's data map, so it is serialized with the item.
    Object taggedProperty = port.getData(PORT_VLAN_TAG_PROPERTY);
    // equals, not identity, so a value read back from a serialized item still matches.
    return taggedProperty != null && taggedProperty.equals(TAGGED);
  }

  /**
   * Determine if a port is untagged or not.
   * @return true if the port is marked as untagged
   */
  public static boolean isUntagged(PortItem port)
  {
    Object taggedProperty = port.getData(PORT_VLAN_TAG_PROPERTY);
    return taggedProperty != null && taggedProperty.equals(UNTAGGED);
  }

  /**
   * Determine if a port is unmarked or not.
   * @return true if the port is marked neither tagged nor untagged
   */
  public static boolean isUnmarked(PortItem port)
  {
    Object taggedProperty = port.getData(PORT_VLAN_TAG_PROPERTY);
    // Only a missing property counts as unmarked. Any other value, even one that is neither
    // constant, makes the port count as marked.
    return taggedProperty == null;
  }
  
  /*
   * Set the VLAN properties on the specified port.
   */
  public static void setTagged(PortItem port)
  {
    // The data map replaces the old value, so tagged and untagged never hold at once.
    port.addData(PORT_VLAN_TAG_PROPERTY, TAGGED);
  }
  
  /*
   * Set the VLAN properties on the specified port.
   */
  public static void setUntagged(PortItem port)
  {
    port.addData(PORT_VLAN_TAG_PROPERTY, UNTAGGED);
  }
}
