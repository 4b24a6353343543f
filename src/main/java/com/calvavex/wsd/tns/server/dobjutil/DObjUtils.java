package com.calvavex.wsd.tns.server.dobjutil;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * DObjUtils -- Provides access to a DObjProvider-based
 *   Utilities, such as creating a remote registry, getting
 *   a remote object (general remote objects via generic type).
 */
public class DObjUtils
{
/**
 * logging support.
 */
    private static Logger s_logger =
        Logger.getLogger(DObjUtils.class.getName());


    private static final String DEFAULT_PROVIDER_CLASSNAME = "com.calvavex.wsd.tns.server.dobjutil.RMIProvider";
    /**
     * Loaded once, during class initialization. If loading fails the field stays null, every
     * method below throws DObjException, and there is no later retry.
     */
    private static DObjProvider m_provider = getProvider();


/**
 *  provide a string identifying the DObjProvider
 * @return the provider's name
 * @exception DObjException if error return a provider name
 */
    public static String getProviderName() throws DObjException
    {
        if (m_provider != null)
        {
            return m_provider.getName();
        }
        else
        {
            throw new DObjException("DObjUtils.getProviderName : provider not present");
        }
    }

/**
 *  initializes the security for the provider
 * @exception DObjException if error creating the security manager
 */
    public static void initSecurity() throws DObjException
    {
        if (m_provider != null)
        {
            m_provider.initSecurity();
        }
        else
        {
            throw new DObjException("DObjUtils.initSecurity : provider not present");
        }


    }
/**
 *  exports a remote object
 * @param rempObj A Remote object to be exported
 * @exception DObjException if error exporting the remote object
 */
    public static void exportRemoteObject(Object rempObj) throws DObjException
    {
        if (m_provider != null)
        {
            m_provider.exportRemoteObject(rempObj);
        }
        else
        {
            throw new DObjException("DObjUtils.exportRemoteObject : provider not present");
        }
    }
/**
 *  bind a remote object to the registry
 * @param locationInfo location binding information, e.g., RMI://host/objName
 * @param rempObj the object to bind
 * @exception DObjException if error binding the remote object
 */
    public static void bindRemoteObject(String locationInfo, Object rempObj) throws DObjException
    {
        if (m_provider != null)
        {
            m_provider.bindRemoteObject(locationInfo, rempObj);
        }
        else
        {
            throw new DObjException("DObjUtils.bindRemoteObject : provider not present");
        }
    }
/**
 * starts an object registry
 * @param locationDetail for server, the cause of the startup, e.g., necessary
 * to determine which port to create the registry on.  For provider, not used.
 * @exception DObjException if error creating the registry
 */
    public static void startObjectRegistry(Object locationDetail)
            throws DObjException
    {
        if (m_provider != null)
        {
            m_provider.startObjectRegistry(locationDetail);
        }
        else
        {
            throw new DObjException("DObjUtils.startObjectRegistry : provider not present");
        }
    }
/**
 * retrieves a remote object.
 * @param locationInfo location binding information, e.g., RMI://host/objName
 * @return the remote object
 * @exception DObjException if error binding the remote object
 */
    public static Object findRemoteObject(String locationInfo) throws DObjException
    {
        if (m_provider != null)
        {
            return m_provider.findRemoteObject(locationInfo);
        }
        else
        {
            throw new DObjException("DObjUtils.findRemoteObject : provider not present");
        }

    }
/**
 * helper method to get the provider.  Supports only the default RMI
 * provider.  
 * @return the distributed object provider, or null.
 */
    private static DObjProvider getProvider()
    {
        // Only this fixed class name is tried; no other provider is ever looked up.
        return loadProvider(DEFAULT_PROVIDER_CLASSNAME);
    }


/**
 * loads a provider and provides a cast to DObjProvider
 * @param providerClassName the provider class name 
 * @return a DObjProvider object or null if not loadable
 */
    private static DObjProvider loadProvider(String providerClassName)
    {
        Class providerClass = null;
        Object instanceObj = null;
        DObjProvider providerObj = null;

        try
        {
            // Class.forName resolves the name, so the provider class must be visible to the class
            // loader of DObjUtils.
            providerClass = Class.forName(providerClassName);
        }
        catch (ClassNotFoundException e)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DObjUtils.loadProvider : provider class not found: " + providerClassName, e);
            return null;
        }

        try
        {
            // The class needs an accessible no-argument constructor. An exception from
            // instantiation, including one thrown by that constructor, is turned into a null
            // provider.
            instanceObj = providerClass.newInstance();
        }
        catch (Exception e1)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DObjUtils.loadProvider : cannot instantiate provider: " + providerClassName, e1);
            return null;
        }

        try
        {
            // A loaded class that does not implement DObjProvider is handled the same as a missing
            // one.
            providerObj = (DObjProvider) instanceObj;
        }
        catch (ClassCastException e2)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "DObjUtils.loadProvider : provider does not implement DObjProvider: " + providerClassName, e2);
            return null;
        }

        return providerObj;


    }
}
