package com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry;

import com.calvavex.wsd.tns.baseapiprivate.util.interfaceregistry.BaseApi_InterfaceRegistry;

/**
 *
 * This is the factory for creating instances of an InterfaceRegistryInterface
 *
 */
public class BaseApi_InterfaceRegistryFactory
{
  /**
   *
   * Creates an instance of an InterfaceRegistry
   *
   *
   * @return An InterfaceRegistry
   */
  public static BaseApi_InterfaceRegistryInterface getInterfaceRegistry()
  {
    // The registry is created on the first call, and every later caller receives that same
    // registry.
    if (s_registry == null)
    {
      s_registry = new BaseApi_InterfaceRegistry();
    }

    return s_registry;
  }

  // Cannot instantiate this class directly.

  private BaseApi_InterfaceRegistryFactory() {}

  // The single instance of the registry

  private static BaseApi_InterfaceRegistry s_registry;
}
