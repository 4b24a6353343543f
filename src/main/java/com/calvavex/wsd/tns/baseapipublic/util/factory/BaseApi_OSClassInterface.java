package com.calvavex.wsd.tns.baseapipublic.util.factory;

/**
 *
 * Provides the operating system the application is running on.
 */
public interface BaseApi_OSClassInterface
{
  /**
   * The Windows operating system id.
   */
  public static final int OPERATING_SYSTEM_WINDOWS = 1;
  
  /**
   * The Unix operating system id.
   */
  public static final int OPERATING_SYSTEM_UNIX = 2;

  /**
   * Returns the current operating system
   */
  public int getOperatingSystem();
  
}
