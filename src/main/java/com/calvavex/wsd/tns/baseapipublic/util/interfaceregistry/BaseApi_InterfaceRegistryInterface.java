package com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry;

/**
 *
 * InterfaceRegistryInterface provides methods for registering and
 * deregistering a particular instance of a class that implements a
 * particular interface. This is useful if there are unknown
 * providers of a particular service, and a consumer of that service does
 * not want to depend on the implementation.
 *
 */
public interface BaseApi_InterfaceRegistryInterface
{
   /**
    *
    * Registers a particular instance of a resources that implements an
    * interface.
    *
    * @param p_interfaceName Name of the interface being registered.
    * @param p_interfaceProviderInstance The instance providing
    * the implementation of the interface being registered.
    * @return TRUE if registration succeeded, FALSE otherwise.
    */
   public boolean registerInterface
   (
     String p_interfaceName,
     Object p_interfaceProviderInstance
   );

   /**
    *
    * Deregisters a particular instance of a resources that implements an
    * interface.
    *
    * @param p_interfaceName Name of the interface being registered.
    * @param p_interfaceProviderInstance The instance providing
    * the implementation of the interface being registered.
    * @return TRUE if deregistration succeeded, FALSE otherwise.
    */
   public boolean deregisterInterface
   (
     String p_interfaceName,
     Object p_interfaceProviderInstance
   );

   /**
    *
    * Retrieves all the registered providers of a particular interface.
    *
    * @param p_interfaceName Name of the interface for which the registered
    * providers will be returned.
    * @return An array containing all the providers registered for interface
    * p_interfaceName.
    */
   public Object[] getInterfaceProviders
   (
     String p_interfaceName
   );
}
