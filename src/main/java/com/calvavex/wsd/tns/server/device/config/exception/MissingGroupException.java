package com.calvavex.wsd.tns.server.device.config.exception;

import com.calvavex.wsd.tns.util.exception.SheepdipException;

/**
 * Exception thrown when a ConfigGroup is needed to be added to the structure but cannot be found.
 */
public class MissingGroupException extends SheepdipException
{
  /**
   * In SetPortConfigFileCommand the message is the port config file name.
   */
  public MissingGroupException(String msg)
  {
    super(msg);
  }
}
