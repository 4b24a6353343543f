package com.calvavex.wsd.tns.server.device.config.exception;

import com.calvavex.wsd.tns.util.exception.SheepdipException;

/**
 * Exception thrown when a monitor cannot be created.
 */
public class MonitorCreationFailure extends SheepdipException
{
  /**
   * The message is passed unchanged to SheepdipException.
   */
  public MonitorCreationFailure(String msg)
  {
    super(msg);
  }
}
