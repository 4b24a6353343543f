package com.calvavex.wsd.tns.baseapipublic.util.factory;

import com.calvavex.wsd.tns.baseapiprivate.util.factory.BaseApi_OSClass;

/**
 *
 * This is a handler for the static OSclass
 *
 */
public class BaseApi_OSClassHandler
{
  /**
   * The OSClass instance for the class.
   */
  private static final BaseApi_OSClass s_instance = new BaseApi_OSClass();
  
  /**
   * Returns the operating system class.
   *
   * @return the operating system class instance.
   */
  public static BaseApi_OSClassInterface getOSClass()
  {
    // The same instance, created when this class loads, is returned on every call.
    return s_instance;
  }
}
