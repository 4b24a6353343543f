package com.calvavex.wsd.tnsext.factory;

import com.calvavex.wsd.tns.baseapipublic.util.factory.BaseApi_OSClassHandler;
import com.calvavex.wsd.tns.baseapipublic.util.factory.BaseApi_OSClassInterface;

/**
 *  This is the AbstractExtOSFactory
 *  Classes that need to be OS dependent need to be built from the factory
 *
 *  @see         AbstractExtFactory
 */
public class AbstractExtOSFactory
{

  private static AbstractExtOSFactory s_instance;

  /**
   * Chosen once at class load from the operating system code; only 1 and 2 give a factory, any
   * other value leaves getInstance returning null.
   */
  static
  {
    switch (BaseApi_OSClassHandler.getOSClass().getOperatingSystem())
    {
      case BaseApi_OSClassInterface.OPERATING_SYSTEM_WINDOWS:
        s_instance = new Win_ExtFactory();
        break;
      case BaseApi_OSClassInterface.OPERATING_SYSTEM_UNIX:
        s_instance = new Unix_ExtFactory();
        break;
      default:
        {
        }
    }
  }

  public static AbstractExtOSFactory getInstance()
  {
    return s_instance;
  }

}
