package com.calvavex.wsd.tns.server.device.config.settings;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Represents the Monitor aspect of a monitor configuration.
 */
public class MonitorVolatileSettings extends VolatileSettings implements SettingNamesIfc, Serializable, Cloneable
{
  /** To help with serialization */
  static final long serialVersionUID = -9071494438743354517L;

  // List of known properties
  private static String[] m_props = 
  {
    THRESHOLD,
    THRESHOLD_CONFIG,
    WARNING_THRESHOLD,
    MONITORING_ENABLED,
    FUZZY_THRESHOLD,
    UNITS_INDEX,
  };

/**
 * For serialisation purposes only.
 */
private void writeObject(ObjectOutputStream out) throws IOException
{
  out.defaultWriteObject();
}

/**
 * For de-serialised purposes only. Drops any stored warning threshold.
 */
private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
{
  // The warning threshold is never kept across deserialization. remove leaves the change flag as
  // it was read.
  in.defaultReadObject();

  if (isDefined(WARNING_THRESHOLD))
    remove(WARNING_THRESHOLD);
}

/**
 * Returns an independant copy of this instance.
 */
public Object clone()
{
  // copyValuesOnto also hands over the change flag and the parent.
  MonitorVolatileSettings settings = new MonitorVolatileSettings();

  copyValuesOnto(settings);

  return settings;
}

/**
 * Returns the array of names representing the properties this class knowns about.
 */
protected String[] getPropertyNames()
{
  // The same static array is returned on every call, so callers must not change it.
  return m_props;
}

/**
 * Sets the abolute threshold value to be used for this monitor.
 */
public void setThreshold(double t)
{
  define(THRESHOLD, t);
}

/**
 * Sets the threshold configuration.
 */
public void setThresholdConfiguration(int i)
{
  define(THRESHOLD_CONFIG, i);
}

/**
 * Defines whether this monitor is enabled or not.
 */
public void setEnabled(int enabled)
{
  // Same key as MOVolatileSettings.setMonitoringEnabled: 0 false, 1 true, 2 auto.
  define(MONITORING_ENABLED, enabled);
}

/**
 * Sets the units index to the given value.
 */
public void setUnitsIndex(int index)
{
  define(UNITS_INDEX, index);
}

/**
 * Creates and returns a String containing the name value pairs.
 */
public String toString(String tab)
{
  
  String str = tab + "MonitorVolatileSettings\n";
  str += super.toString(tab);
  
  return str;
}
}
