package com.calvavex.wsd.tns.server.tools.prioritisation.database;

import java.io.Serializable;

/**
 * Holds a reference to a device analysis class:
 * its class name and version.
 */
public class DeviceAnalysisClassReference implements Serializable {
  static final long serialVersionUID = 8409468488211163669L;

  protected String  m_className;
  protected int     m_classVersion;

  /**
   * There are no setters. Only subclasses and this package can change the protected fields after
   * construction.
   */
  public DeviceAnalysisClassReference(String name, int version) {
    m_className = name;
    m_classVersion = version;
  }

  public String getName() {
    return m_className;
  }

  public int getVersion() {
    return m_classVersion;
  }
}
