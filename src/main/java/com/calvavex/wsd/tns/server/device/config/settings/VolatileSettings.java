package com.calvavex.wsd.tns.server.device.config.settings;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectConfigIfc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base class for a set of named setting values.
 * 
 * <br>Values can be added using define(String,Object) or one of the wrapper
 * overloads, read back using get or the typed getters, and removed using remove.
 * <br>Any change marks this instance and its parents as changed.
 */
public abstract class VolatileSettings implements SettingNamesIfc, Serializable, Cloneable
{
  /** To help with serialization */
  static final long serialVersionUID = -1863214079491787726L;
  
  /**
   * Created on the first define; null means no values. Hashtable rejects null values, so a defined
   * value can never be null.
   */
  private Hashtable m_hValues;

  // To identify if values have changed
  private boolean m_bChanged = true;

  // The parent instance of these settings
  private VolatileSettings m_parentSettings = null;

/**
 * For serialisation purposes only.
 */
private void writeObject(ObjectOutputStream out) throws IOException
{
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
 * Copies the values, the change flag and the parent of this instance onto the given instance.
 * Does nothing if this instance holds no values.
 */
protected synchronized void copyValuesOnto(VolatileSettings clone)
{
  if (m_hValues == null)
    return;

  // Copy the member variables
  Enumeration e = m_hValues.keys();
  while (e.hasMoreElements())
  {
    String key = (String)e.nextElement();
    // Values are shared, not copied; a Vector stored here becomes the same object in the clone.
    // define marks the clone changed, then the flag is overwritten with this one.
    clone.define(key, get(key));
  }

  // Copy the change flag and the parent
  clone.m_bChanged = m_bChanged;
  // The clone gets the same parent but is not added to that parent's children.
  clone.m_parentSettings = m_parentSettings;
}

/**
 * Returns an independant copy of this instance.
 */
public abstract Object clone();

/**
 * Returns the array of names representing the properties this class knowns about.
 */
protected abstract String[] getPropertyNames();

/**
 * Sets the parent instance of this instance.
 */
protected final void setParent(VolatileSettings parent)
{
  m_parentSettings = parent;
}

/**
 * Returns the parent instance of this instance or null if this is not set.
 */
protected final VolatileSettings getParent()
{
  return m_parentSettings;
}

/**
 * Returns whether this or any child element has change or not.
 */
public boolean isChanged()
{
  // Changes in children reach this flag through markChange, but clearing is per instance.
  return m_bChanged;
}

/**
 * Clears the changed flag of this element.
 */
public void clearChanges()
{
  // Only this instance; MOVolatileSettings clears its children as well.
  m_bChanged = false;
}

/**
 * Flags that the value of the stored information has been changed.
 * Calls this method for the parent value too. This prevents the
 * parent values from becoming marked as un-changed accidentally.
 */
protected void markChange()
{
  // Walks up every ancestor, so the parent chain must never loop back on itself.
  m_bChanged = true;

  if (getParent() != null)
    getParent().markChange();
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

  // Properties are applied from last to first, and only those that are defined.
  for (int n = names.length; --n >= 0;)
    setIfDefined(hoc, names[n]);
}
/**
 * Sets the given property on the given object as a String if it is defined here.
 */
protected void setIfDefined(HealthObjectConfigIfc hoc, String property)
{
  // Values are sent as text, for example Integer 2 becomes "2" and Double 5.0 becomes "5.0".
  if (isDefined(property))
    hoc.setProperty(property, ""+get(property));
}

/**
 * Searches the current properties and returns whether the stored value was found or not.
 */
protected boolean exists(String propName)
{
  String[] props = getPropertyNames();
  boolean found = false;

  // Checks the list of known names, not whether a value is stored.
  for (int p = props.length; --p >= 0;)
  {
    if (props[p].equals(propName))
    {
      found = true;
      break;
    }
  }

  return found;
}

/**
 * Returns whether the given value is defined for this monitor or not.
 */
protected boolean isDefined(String propName)
{
  if (m_hValues == null)
    return false;

  return (m_hValues.get(propName) != null);
}

/**
 * Adds the given element to this instance of this class.
 */
protected void define(String propName, Object value)
{
  Object oldValue = get(propName);

  // Defining an equal value again changes nothing and does not mark a change.
  if (oldValue == null || !oldValue.equals(value))
  {
    markChange();
    if (m_hValues == null)
      m_hValues = new Hashtable(1);
  
    m_hValues.put(propName, value);
  }
}

/**
 * Creates an Integer instance for the given int value and stored with the specified name.
 */
protected void define(String propName, int i)
{
  define(propName, new Integer(i));
}

/**
 * Creates an Double instance for the given double value and stored with the specified name.
 */
protected void define(String propName, double d)
{
  define(propName, new Double(d));
}

/**
 * Creates an Boolean instance for the given boolean value and stored with the specified name.
 */
protected void define(String propName, boolean b)
{
  define(propName, new Boolean(b));
}

/**
 * Clears this instance of all settings.
 */
public void clear()
{
  // Marks a change even when there was nothing to clear.
  if (m_hValues != null)
    m_hValues.clear();

  markChange();
}

/**
 * Removes the element with the specified name.
 */
protected void remove(String propName)
{
  // Does not mark a change.
  if (m_hValues != null)
    m_hValues.remove(propName);
}

/**
 * Returns the object value stored at the given name or null if the value could not be found.
 */
public Object get(String propName)
{
  if (m_hValues == null)
    return null;
    
  return m_hValues.get(propName);
}

/**
 * Returns the integer value for the given name or -1 if it could not be found.
 */
public int getInteger(String propName)
{
  // A missing value and a stored -1 both give -1. A non-Integer value throws ClassCastException.
  int value = -1;
  Integer i = (Integer)get(propName);
  if (i != null)
    value = i.intValue();

  return value;
}

/**
 * Returns the double value for the given name.
 */
public double getDouble(String propName)
{
  // The value must be defined and be a Double, otherwise this throws.
  return ((Double)get(propName)).doubleValue();
}

/**
 * Returns the boolean value for the given name, or false if it is not a Boolean.
 */
public boolean getBoolean(String propName)
{
  Object o = get(propName);

  boolean answer = false;
  // A missing or non-Boolean value gives false.
  if (o instanceof Boolean)
    answer = ((Boolean)o).booleanValue();

  return answer;
}

/**
 * Creates and returns a String containing the name value pairs.
 */
public String toString()
{
  return toString("");
}
/**
 * Creates and returns a String containing the name value pairs. The given tab String
 * is placed at the start of each line generated.
 */
public String toString(String tab)
{
  String str = "";
  
  if (m_hValues == null)
    return str;
    
  String key = null;
  Enumeration e = m_hValues.keys();
  while (e.hasMoreElements())
  {
    key = (String)e.nextElement();
    if (isDefined(key))
      str += tab + key + " = '" + m_hValues.get(key) + "'\n";
  }

  return str;
}

}
