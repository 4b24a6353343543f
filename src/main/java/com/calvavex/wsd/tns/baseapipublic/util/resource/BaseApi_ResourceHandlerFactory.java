package com.calvavex.wsd.tns.baseapipublic.util.resource;

import com.calvavex.wsd.tns.baseapiprivate.util.resource.BaseApi_ResourceHandler;

/**
 * This class is used as a factory for instantiating String manipulation
 * facility for all TNS GUI applications.
 */
public class BaseApi_ResourceHandlerFactory
{
   /**
    * Returns a Resource Handler for resourceName.
    *
    * @param resourceName is the name of the resource.
    * @return A Resource Handler
    */
   public static BaseApi_ResourceHandlerInterface getResourceHandler(String resourceName)
   {
     // Unlike the other factories, each call builds a new handler; nothing is cached per resource
     // name.
     return new BaseApi_ResourceHandler(resourceName);
   }

   // Cannot instantiate this class directly.
   private BaseApi_ResourceHandlerFactory() {}
}
