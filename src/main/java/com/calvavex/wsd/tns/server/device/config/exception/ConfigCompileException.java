package com.calvavex.wsd.tns.server.device.config.exception;

import com.calvavex.wsd.tns.util.exception.SheepdipException;

/**
 * Exception thrown when the processing of a configuration file at any level fails.
 */
public class ConfigCompileException extends SheepdipException
{
  /**
   * Also added to a TaskResult instead of being thrown, as for bad parameters.
   */
  public ConfigCompileException(String msg)
  {
    super(msg);
  }
}
