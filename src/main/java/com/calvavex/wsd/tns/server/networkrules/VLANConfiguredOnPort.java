/*
 * Describes one VLAN set on a port, with an ID, a name and a tag state taken from the TAGGED
 * constants; instances sort by ID alone.
 */
package com.calvavex.wsd.tns.server.networkrules;

public class VLANConfiguredOnPort implements Comparable
{
  // tagged values
  public static final int TAGGED_NO = 0;
  public static final int TAGGED_YES = 1;
  public static final int TAGGED_UNKNOWN = 2;
  
  // these never change
  private int m_vlanID;
  private String m_vlanName;
  
  private int m_tagged;

  public VLANConfiguredOnPort(int vlanID, String vlanName, int tagged)
  {
    m_vlanID = vlanID;
    m_vlanName = vlanName;
    m_tagged = tagged;
  }

  public int getVLANID()
  {
    return m_vlanID;
  }

  public String getVLANName()
  {
    return m_vlanName;
  }
  
  /**
   * Returns an int rather than a boolean so that TAGGED_UNKNOWN stays distinct from TAGGED_NO.
   */
  public int isTagged()
  {
    return m_tagged;
  }
  
  // -------------------------------------------
  // Comparable interface
  
  public int compareTo(Object o)
  {
    // Name and tag state are ignored, so equal IDs compare as 0 and a sorted set keeps only one
    // such entry.
    VLANConfiguredOnPort vlan = (VLANConfiguredOnPort)o;
    
    // order by vlan id
    if(m_vlanID < vlan.m_vlanID)
    {
      return -1;
    }
    else if(m_vlanID > vlan.m_vlanID)
    {
      return 1;
    }
    else
    {
      return 0;
    }
  }
}
