package com.calvavex.wsd.tns.server.device.config.exception;

import com.calvavex.wsd.tns.util.exception.SheepdipException;

/**
 * Exception thrown when a Monitor element cannot be found for a monitor specified in the port config file.
 */
public class MissingMonitorException extends SheepdipException
{
  /**
   * The message is passed unchanged to SheepdipException.
   */
  public MissingMonitorException(String msg)
  {
    super(msg);
  }
}
