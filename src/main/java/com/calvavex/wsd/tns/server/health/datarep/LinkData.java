/*
 * Pairs an item ID with a flag telling whether the link is core; both are set once in the
 * constructor and only read afterwards.
 */
package com.calvavex.wsd.tns.server.health.datarep;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;

public class LinkData {

  private DRItemID m_id = null;
  private boolean m_bIsCore = false;
  
  public DRItemID getID() {
    return m_id;
  }
  
  public LinkData(DRItemID id,
                  boolean bIsCore) {
    m_id = id;
    m_bIsCore = bIsCore;
  }
  
  public boolean isCore() {
    return m_bIsCore;
  }
}
