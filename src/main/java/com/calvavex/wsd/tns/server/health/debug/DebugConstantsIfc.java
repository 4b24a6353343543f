package com.calvavex.wsd.tns.server.health.debug;

/**
 * This interface contains the public static integers that define the various levels
 * of error messages.
 */

public interface DebugConstantsIfc
{
  /** Informative message - 
  * used for informative but non essential messages */
  public static final int INFO  = 4;  
  
  /** Warning message -
  * used for errors that can be recovered automatically.  
  * eg. unable to connect to client, retry. */
  public static final int WARNING  = 3;
  
  /** Error message -
  * used for errors that require action but do not affect the running of the system.
  * eg. client configuration property could not be read. */
  public static final int ERROR = 2;
  
  /** Fatal message -
  * used for errors that require immediate resolution instance, when system memory is getting low */
  public static final int FATAL = 1;
}
