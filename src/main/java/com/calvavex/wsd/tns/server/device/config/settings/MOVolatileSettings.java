package com.calvavex.wsd.tns.server.device.config.settings;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.device.objects.MonitoredItemIfc;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectConfigIfc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Represents the member variable that relate to a MonitoredObjectDefinitionIfc instance.
 */
public class MOVolatileSettings extends VolatileSettings implements Serializable
{
  /** To help with serialization */
  static final long serialVersionUID = -1588481385697445910L;

  /**
   * Child settings keyed by HealthObjectID; every entry added through addChild has this instance
   * as its parent.
   */
  private Hashtable m_hChildren;
  /**
   * -1 means unset. This is a plain field, not a named property, so it is not applied by
   * applySettings.
   */
  private int m_nPorts; //number of ports for multiport types

  // Add list of known properties
  private static String[] m_properties = 
  {
    MONITORING_TYPE,
    EVENTS_ENABLED,
    ATTACHED_ALERTS,
    MONITORING_ENABLED,
    
    HEALTH_BAR_OPEN,
  };

/**
 * Constructor.
 */
public MOVolatileSettings()
{
  // -1 marks the port count as unset until setPortCount is called.
  m_nPorts = -1;
  m_hChildren = new Hashtable(10);    
}

/**
 * For serialisation purposes only.
 */
private void writeObject(ObjectOutputStream out) throws IOException
{
  // Children and the port count are serialized along with the base values.
  out.defaultWriteObject();
}

/**
 * For de-serialised purposes only.
 */
private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
{
  in.defaultReadObject();
}

/**
 * Returns an independant copy of this instance, with cloned settings of each of its child elements.
 */
public Object clone()
{
  // Values are copied, children are cloned and the clone also takes over this instance's parent.
  MOVolatileSettings settings = new MOVolatileSettings();

  // Copy the basic settings
  copyValuesOnto(settings);

  // Copy the information specific to this
  settings.setPortCount(this.getPortCount());

  // Clone each of the children and store in the new instance
  HealthObjectID id = null;
  VolatileSettings child = null;
  Enumeration e = this.getChildren().keys();
  while (e.hasMoreElements())
  {
    id = (HealthObjectID)e.nextElement();
    child = this.getChild(id);
    // addChild makes the new instance the parent of each cloned child.
    settings.addChild(id, (VolatileSettings)child.clone());  
  }

  return settings;
}

/**
 * Returns the array of names representing the properties this class knowns about.
 */
public String[] getPropertyNames()
{
  // The same static array is returned on every call, so callers must not change it.
  return m_properties;
}

/**
 * Clears the changes of this element and all of it's children.
 */
public void clearChanges()
{
  // Each child's own clearChanges runs, so flags are cleared down the whole tree.
  super.clearChanges();

  Enumeration e = this.getChildren().elements();
  while (e.hasMoreElements())
  {
    VolatileSettings child = (VolatileSettings)e.nextElement();
    child.clearChanges();
  }
}

/**
 * Applies the settings contained by this instance onto the given instance of
 * MonitorObjectDefinitionIfc or MonitoredItemIfc.
 */
public void applySettings(ClientHealthObjectIfc cho)
{
  // Set the object definition member variables
  HealthObjectConfigIfc hoc = (HealthObjectConfigIfc)cho;
  
  String[] names = getPropertyNames();

  // Properties are applied from last to first.
  for (int n = names.length; --n >= 0;)
  {
    // Alerts go through MonitoredItemIfc as a Vector, so cho must implement it when alerts are
    // defined. HEALTH_BAR_OPEN is never applied.
    if (names[n].equals(ATTACHED_ALERTS))
    {
      if (isDefined(ATTACHED_ALERTS))
        ((MonitoredItemIfc)cho).setAttachedAlerts((Vector)get(ATTACHED_ALERTS));
    }
    else
    if (names[n].equals(HEALTH_BAR_OPEN))
    {
      // do nothing...
    }
    else
      setIfDefined(hoc, names[n]);
  }
}

/**
 * Sets the type of monitoring to the supplied value.
 */
public void setMonitoringType(int type)
{
  define(MONITORING_TYPE, type);
}

/**
 * Sets whether events are sent for this element of not.
 */
public void setEventsEnabled(boolean enabled)
{
  define(EVENTS_ENABLED, enabled);
}

/**
 * Sets the list of alerts to attach to this element to the given values.
 */
public void setAttachedAlerts(Vector alerts)
{
  define(ATTACHED_ALERTS, alerts);
}

/**
 * Sets whether monitoring is used for this element or not.
 */
public void setMonitoringEnabled(int enabled)
{
  define(MONITORING_ENABLED, enabled);
}

public void setHealthBarOpen(boolean isOpen)
{
  define(HEALTH_BAR_OPEN, isOpen);
}

/**
 * Sets the number of ports to be associated with this port. Only applicable for multiport implementations.
 */
public void setPortCount(int nPorts)
{
  // Setting the count does not mark this instance as changed.
  m_nPorts = nPorts;
}

/**
 * Returns the number of ports to be associated with this port. Only applicable for multiport implementations.
 */
public int getPortCount()
{
  return m_nPorts;
}

/**
 * Clears this instance of all settings.
 */
public void clear()
{
  // super.clear marks this instance and its parents as changed.
  super.clear();

  // Clear all children and reset the parent
  Enumeration e = m_hChildren.elements();
  while (e.hasMoreElements())
  {
    ((VolatileSettings)e.nextElement()).setParent(null);
  }
  // Children are detached first so they no longer pass changes up to this instance.
  m_hChildren.clear();
}

/**
 * Returns the Hashtable of children.
 */
public Hashtable getChildren()
{
  return m_hChildren;
}

/**
 * Adds a child to the hashtable
 */
public void addChild(HealthObjectID id, VolatileSettings child)
{
  // Any child already stored under the same id is replaced.
  m_hChildren.put(id, child);

  // Make sure the parent is also set
  child.setParent(this);  
}

/**
 * Returns the child for the given id.
 */
public VolatileSettings getChild(HealthObjectID id)
{
  return (VolatileSettings)m_hChildren.get(id);
}

/**
 * Removes and returns the child for the given id.
 * Resets the parent to null.
 */
public VolatileSettings removeChild(HealthObjectID id)
{  
  // Returns null when no child has that id; a parent is reset only for a child that was found.
  VolatileSettings child = (VolatileSettings)m_hChildren.remove(id);
  if (child != null)
    child.setParent(null);
    
  return child;
}

/**
 * Creates and returns a String containing the details of this element.
 */
public String toString()
{
  return toString("");
}

public String toString(String tab)
{
  // Children are nested under their key with two more spaces of indent per level.
  String str = tab + "MOVolatileSettings\n";
  str += super.toString(tab);
  str += tab + "nPorts = "+m_nPorts+"\n";
  str += "\n";

  Object key = null;
  Enumeration e = m_hChildren.keys();
  while (e.hasMoreElements())
  {
    key = e.nextElement();
    str += tab + "Child: " + key + "\n";
    str += ((VolatileSettings)m_hChildren.get(key)).toString(tab+"  ");
  }

  return str;
}
}
