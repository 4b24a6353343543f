package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This is the interface that must be implemented by all attributes. An
 * attribute represents a piece of configuration information that will be
 * sent to one device.
 */

public interface AttributeInterface {

  //-------------------------------------------------------------------------
  // INTERFACE MEMBERS

  /**
   * Indicates whether attribute is enabled; an enabled attribute means
   * that it must be sent to the device.
   */
  boolean isEnabled();

  /**
   * Set the enabled state of this attributes; an enabled attribute means
   * that it must be sent to the device.
   */
  void setEnabled(boolean enabled);



} // end interface
