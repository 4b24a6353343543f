package com.calvavex.wsd.tns.server.device.config.settings;

/**
 * Names of the settings for a particular device / monitor.
 */
public interface SettingNamesIfc
{
  // Keys...
  
  /** Is this monitor enabled Integer:0=false, 1=true, 2=auto */
  static public final String MONITORING_ENABLED = "MONITORING_ENABLED";

  /** The percentage that must fill up the hysteresis gap temporarily blocking warning events */
  static public final String WARNING_HYSTERESIS = "WARNING_HYSTERESIS";
  
  /** The percentage that must fill up the hysteresis gap temporarily blocking severe events */
  static public final String SEVERE_HYSTERESIS = "SEVERE_HYSTERESIS";

  /** The percentage over the threshold that the spiked value must be to cause an alert */
  static public final String TOLERANCE = "TOLERANCE";

  /** The number of polls before causing alerts to become suppressed */
  static public final String SUPPRESS_POLLS = "SUPPRESS_POLLS";
  /** The number of seconds before causing alerts to become suppressed */
  static public final String SUPPRESS_SECONDS = "SUPPRESS_SECONDS";
  /** The number of polls before causing alerts to become un-suppressed */
  static public final String REARM_POLLS = "REARM_POLLS";
  /** The number of seconds before causing alerts to become un-suppressed */
  static public final String REARM_SECONDS = "REARM_SECONDS";
  
  /** Should chronic events be generated */
  static public final String GENERATE_CHRONIC_EVENTS = "GENERATE_CHRONIC_EVENTS";

  /** The threshold below which the condition is no longer classed as chronic */
  static public final String CHRONIC_THRESHOLD = "CHRONIC_THRESHOLD";

  /** The name of the device */  
  static public final String NAME = "NAME";
  /** The name of the monitor */
  static public final String MONITOR_ID = "MONITOR_ID";
  
  /** The threshold of the monitor */
  static public final String THRESHOLD = "THRESHOLD";

  /**
   * Each string is both the storage key and the name passed to setProperty. Serialized settings
   * are keyed by these strings, so changing one orphans stored values.
   */
  static public final String STRESSMAP = "STRESSMAP";

  static public final String DATA_VALUES = "DATA_VALUES";

  static public final String STATE_UNITS = "STATE_UNITS";

  /** The size of the gap around the threshold value in which a threshold will not be exceeded/exceeded again */
  static public final String FUZZY_THRESHOLD = "FUZZY_THRESHOLD";

  /** Minimum threshold that the above value can take */
  static public final String MIN_THRESHOLD = "MIN_THRESHOLD";

  /** Maximum threshold that the above value can take */
  static public final String MAX_THRESHOLD = "MAX_THRESHOLD";

  /** The configuration of the percentage threshold */
  static public final String THRESHOLD_CONFIG = "THRESHOLD_CONFIG";

  /** The threshold value used to determine warning alerts */
  static public final String WARNING_THRESHOLD = "WARNING_THRESHOLD";

  /** The length of time in minutes for the cache in all cached elements */
  static public final String CACHE_INTERVAL = "CACHE_INTERVAL";

  /** ON state */
  static public final String STR_ON = "ON";
  /** OFF state */
  static public final String STR_OFF = "OFF";
  /** AUTO state */
  static public final String STR_AUTO = "AUTO";

  /**
   * No meaning is given for these keys, and nothing shown defines a setter for them.
   */
  static public final String PORT_NUMBER = "PORT_NUMBER";
  static public final String HISTORY_LENGTH = "HISTORY_LENGTH";
  static public final String CHILD_1 = "CHILD_1";
  static public final String CHILD_2 = "CHILD_2";
  static public final String CHILD_3 = "CHILD_3";

  /**
   * Stored as an Integer by MonitorVolatileSettings.setUnitsIndex.
   */
  static public final String UNITS_INDEX = "UNITS_INDEX";
  /**
   * Stored as an Integer by MOVolatileSettings.setMonitoringType.
   */
  static public final String MONITORING_TYPE = "MONITORING_TYPE";
  /**
   * Stored as a Boolean by setEventsEnabled.
   */
  static public final String EVENTS_ENABLED = "EVENTS_ENABLED";
  /**
   * Holds a Vector and is applied through MonitoredItemIfc rather than as a string property.
   */
  static public final String ATTACHED_ALERTS = "ATTACHED_ALERTS";
  // This isn't really an attribute of a monitored object, although it might make sense to do so.
  static public final String HEALTH_BAR_OPEN = "HEALTH_BAR_OPEN";
  
  
  // device is a switch
  static public final String DEVICE_IS_SWITCH = "IS_SWITCH";  
  // device is a repeater
  static public final String DEVICE_IS_REPEATER = "IS_REPEATER";
  // device supports the SMA_Device MIB
  static public final String DEVICE_SMA_DEVICE = "SMA_DEVICE";
  // device supports the RMON Ethernet MIB
  static public final String DEVICE_RMON_ETHERSTATS = "RMON_ETHERSTATS";
  // device supports the NEW Repeater MIB, rfc2108
  static public final String DEVICE_NEW_REPEATER_MIB = "REPEATER_MIB_RFC2108";

  
  // To hide all the disabled ports
  static public final String DISPLAY_ALL_PORTS = "DISPLAY_ALL_PORTS";

}
