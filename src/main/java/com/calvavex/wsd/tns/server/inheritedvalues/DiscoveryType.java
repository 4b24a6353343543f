package com.calvavex.wsd.tns.server.inheritedvalues;

import java.io.Serializable;

/**
 * Fixed set of discovery modes, built only here because the constructor is private. Compare with
 * equals, not ==, because a deserialized copy is a separate object holding the same value.
 */
public class DiscoveryType  implements Serializable {
	    
  static final long serialVersionUID = 2073653900431770755L;
	
  // instances of discovery types.  these are used like enums
  public static final DiscoveryType DISCOVER_USING_DEFAULTS    = new DiscoveryType(1);
  public static final DiscoveryType DISCOVER_CORE_DEVICES_ONLY = new DiscoveryType(2);
  public static final DiscoveryType DISCOVER_IP_DEVICES_ONLY   = new DiscoveryType(3);
  public static final DiscoveryType DISCOVER_ALL_DEVICES       = new DiscoveryType(4);
    
  private int m_value;

  /**
   * Constructs a new DiscoveryType object.
   */
  private DiscoveryType(int value) 
  {
    m_value = value;
  }

  /**
	 * Overrides Object.equals().
	 *   
	 * @param obj Object to be checked for equality
	 * @return boolean true if the objects are equal
	 */
  public boolean equals(Object obj) 
  {
      
    if (obj instanceof DiscoveryType) 
    {
      if (((DiscoveryType)obj).m_value == m_value) {
        return true;
      }
    }

    return false;
  }

  /**
   * Overrides Object.hashCode() to stay consistent with equals().
   *
   * @return int hash code based on the discovery value
   */
  public int hashCode()
  {
    return m_value;
  }
    
}
