/*
 * Keeps a bitmask of changed fields that subclasses set bit by bit and callers test per field or
 * as a whole.
 */
package com.calvavex.wsd.tns.server.tools.merge;

public class MGPropertyChange
{
  // constructor(s)
  public MGPropertyChange()
  {
    m_mask = 0;
  }

  public MGPropertyChange(MGPropertyChange change)
  {
     m_mask = change.m_mask;
  }

  public boolean hasChanged(int field)
  {
    return ((m_mask & field) > 0);
  }

  public boolean hasChanged()
  {
    return (m_mask > 0);
  }

  public void set(int field)
  {
    m_mask |= field;
  }

  // private data

  private int m_mask;
}
