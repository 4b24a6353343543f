package com.calvavex.wsd.tns.server.device.config.exception;

import com.calvavex.wsd.tns.util.exception.SheepdipException;

/**
 * Exception thrown when the system is trying to compile a config file which does not exist.
 */
public class MissingConfigFileException extends SheepdipException
{
  /**
   * The message is passed unchanged to SheepdipException.
   */
  public MissingConfigFileException(String msg)
  {
    super(msg);
  }
}
