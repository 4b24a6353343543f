package com.calvavex.wsd.tns.server.tools.prioritisation.database;

/*
 * Dit bevat configuratie informatie over een device.
 */
public class ConfiguredDeviceInfo {

  /*
   * Reference naar de database node van dit device.
   */
  protected ExtendedPrioritisationNodeInfo m_node;

  /*
   * Dit is de status waarin dit device zich bevindt.
   */
  protected int m_status;

  /*
   * Het IP address dat bij dit device hoort.
   */
  protected String m_ipAddress;

  /*
   * Het type van dit device.
   */
  protected String m_type;

  /**
   * Name shown for this device, stored exactly as given.
   */
  protected String m_displayName;

  /**
   * Leaves node, address, type and name null and status 0 until the setters run. No accessor here
   * is synchronized, so threads sharing an instance need outside locking.
   */
  public ConfiguredDeviceInfo() {
  }

  public ConfiguredDeviceInfo(ExtendedPrioritisationNodeInfo node, int status, String ipAddress, String type, String displayName) {
    m_node = node;
    m_status = status;
    m_ipAddress = ipAddress;
    m_type = type;
    m_displayName = displayName;
  }

  public void setNodeInfo(ExtendedPrioritisationNodeInfo node) {
    m_node = node;
  }

  public ExtendedPrioritisationNodeInfo getNodeInfo() {
    return m_node;
  }

  public void setStatus(int status) {
    m_status = status;
  }

  public int getStatus() {
    return m_status;
  }

  public void setIPAddress(String ipAddress) {
    m_ipAddress = ipAddress;
  }

  public String getIPAddress() {
    return m_ipAddress;
  }

  public void setType(String type) {
    m_type = type;
  }

  public String getType() {
    return m_type;
  }

  public void setDisplayName(String displayName) {
    m_displayName = displayName;
  }

  public String getDisplayName() {
    return m_displayName;
  }
}
