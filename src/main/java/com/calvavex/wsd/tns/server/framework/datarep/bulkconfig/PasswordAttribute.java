package com.calvavex.wsd.tns.server.framework.datarep.bulkconfig;

/**
 * This class represents an password attribute which combines an enabled/disabled
 * flag with a string value as password.
 */
public class PasswordAttribute extends StringAttribute  {

  static final long serialVersionUID = -9155220807848571579L;
  //-------------------------------------------------------------------------
  // PUBLIC METHODS

  /**
   * Constructor
   *
   * @param value
   */
  public PasswordAttribute(String value) {
    // Storage is left to StringAttribute; this subclass adds no state of its own.
    super(value);
  }



} // end class
