package com.calvavex.wsd.tns.server.tools.prioritisation.database;

/**
 * This interface contains the definitions of support levels for a device.
 */
public interface DeviceSupportIfc {
  /**
   * These are Integer objects; compare them with equals or intValue, because == tests identity.
   */
  public final static Integer UNSUPPORTED   = new Integer(0);
  public final static Integer AGENT_UPDATE  = new Integer(1);
  public final static Integer LICENSE_REQUIRED = new Integer(2);
  public final static Integer SUPPORTED       = new Integer(3);
}
