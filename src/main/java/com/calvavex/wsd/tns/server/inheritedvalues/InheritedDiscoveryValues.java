package com.calvavex.wsd.tns.server.inheritedvalues;

/**
 * This class is a collection (tuple) of discovery-specific values.  These
 * discovery specific values include a DiscoveryType object, as well as
 * a boolean flag specifying whether or not this object is inheriting custom
 * or global-default values.
 *
 * 	This boolean UseDefaultorInherited is part of an object returned by various
 *  Database query methods so that the caller can distinguish between the defaults
 *  at the top level of the TNS/Tree or those actually set by the user.
 *
  */
public class InheritedDiscoveryValues implements InheritableValue, java.io.Serializable
{
  /**
   * The DiscoveryType object.
   */
  private DiscoveryType m_discoveryType;

  /**
   * Flag specifying whether or not this object is inheriting custom values or
   * values from the global defaults.
   */
  private boolean m_useDefaults;

  /**
   * Constructs a new InheritedDiscoveryValues object.
   */
  public InheritedDiscoveryValues()
  {
    // A new object stands for the global default: all devices, flagged as using defaults.
    m_discoveryType = DiscoveryType.DISCOVER_ALL_DEVICES;
    m_useDefaults = true;
  }

  /**
   * Constructs a new InheritedDiscoveryValues object with the given values.
   * @param discoveryType DiscoveryType object
   * @param useDefaults boolean UseDefaultorCustom
   */
  public InheritedDiscoveryValues(DiscoveryType discoveryType, boolean useDefaults)
  {
    // There is no null check. A null type here makes equals on this object throw.
    m_discoveryType = discoveryType;
    m_useDefaults = useDefaults;
  }

  /**
   * Accessor (set) method for the DiscoveryType field.
   *
   * @param discoveryType DiscoveryType object
   */
  public void setDiscoveryType(DiscoveryType discoveryType)
  {
    m_discoveryType = discoveryType;
  }

  /**
   * Accessor (get) method for the DiscoveryType field.
   *
   * @return DiscoveryType object
   */
  public DiscoveryType getDiscoveryType()
  {
    return m_discoveryType;
  }

  /**
   * Accessor (set) method for the UseDefaults field.
   *
   * @param useDefaults boolean UseDefaultorCustom
   */
  public void setUseDefaults(boolean useDefaults)
  {
    m_useDefaults = useDefaults;
  }

  /**
   * Indicates whether or not this object is using global defaults, or
   * is inheritnig custom values.
   *
   * @return boolean UseDefaults flag
   */
  public boolean isUsingDefaults()
  {
    return m_useDefaults;
  }

  public boolean equals(Object obj) {
    if(obj instanceof InheritedDiscoveryValues) {
        InheritedDiscoveryValues values = (InheritedDiscoveryValues)obj;
        // Both the type and the defaults flag must match, so the same type from a custom setting
        // and from the defaults are not equal. Types are compared with DiscoveryType.equals, so
        // separately deserialized types still match.
        if(m_discoveryType.equals(values.getDiscoveryType()) &&
           m_useDefaults == values.isUsingDefaults()) {
            return(true);
        }
    }
    return(false);
}
}
