package com.calvavex.wsd.tns.server.tools.prioritisation;

import java.util.Vector;

/*
This class is used to hold details on the devices being prioritised and
any associated configuration constraints or settings on these devices.
*/
public class ConfigurationDetails {
  /**
   * Both fields stay null after the no-argument constructor. The devices Vector is held by
   * reference, so later changes by the caller show through getDeviceList().
   */
  private Vector m_devices = null;
  private String m_details = null;
  
  public ConfigurationDetails() {
  }
  
  /*
  Constructor
  @param devices a collection of devices.
  @param details any configuration details
  */
  public ConfigurationDetails( Vector devices, String details ) {
    m_devices = devices;
	m_details = details;
  }
  
  
  /*
  Sets the collection of devices
  */
  public void setDeviceList( Vector devices ) {
    m_devices = devices;
  }
  
  /*
  Gets the collection of devices
  */
  public Vector getDeviceList() {
    return m_devices;
  }
  
  /*
  Sets configuration details
  */
  public void setDetails( String details ) {
    m_details = details;
  }
  
  /*
  Gets configuration details
  */
  public String getDetails() {
    return m_details;
  }
  
}
