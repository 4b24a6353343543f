package com.calvavex.wsd.tns.server.device.config.exception;

import com.calvavex.wsd.tns.util.exception.SheepdipException;

/**
 * Thrown when an object of the given type and name is not recognised.
 */
public class UnknownObjectException extends SheepdipException
{
  public UnknownObjectException(String type, String name)
  {
    super(createErrorMessage(type, name));
  }
  public static String createErrorMessage(String type, String name)
  {
    // For example, type "PORT" and name "3" give "Object = 'PORT:3'".
    return "Object = '" + type + ":" + name + "'";
  }
}
