package com.calvavex.wsd.tns.baseapipublic.util.factory;

import com.calvavex.wsd.tns.baseapiprivate.util.factory.BaseApi_VariantClass;

/**
 *
 * This is a handler for the static variant class.
 *
 */
public class BaseApi_VariantClassHandler
{
  /**
   * The variant class instance for the class.
   */
  private static final BaseApi_VariantClass s_instance = new BaseApi_VariantClass();
  
  /**
   * Returns the variant class.
   *
   * @return the variant class instance.
   */
  public static BaseApi_VariantClassInterface getVariantClass()
  {
    // The same instance, created when this class loads, is returned on every call.
    return s_instance;
  }
}
