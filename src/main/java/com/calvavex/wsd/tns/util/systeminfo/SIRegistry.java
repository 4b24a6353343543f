package com.calvavex.wsd.tns.util.systeminfo;

import com.calvavex.wsd.tns.shelf.registry.RegistryKey;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

/**
 * Provides access to useful entries in the registry.
 */
public class SIRegistry
{
    /**
     * Any failure while loading the resources is swallowed and leaves this null, so both getters
     * below return null instead of throwing.
     */
    public static ResourceHandler m_resourceHandler = null;

    static
    {
        try
        {
            m_resourceHandler = ResourceHandler.getResourceHandler(SIRegistry.class.getName());
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Returns the key under which the current version entries are stored.
     */
    public static RegistryKey getCurrentVersionKey()
    {
        // Stays null when the resource handler could not be loaded, so callers must check the
        // result before using it.
        RegistryKey retmeinky = null;
        if (m_resourceHandler != null)
            retmeinky = new RegistryKey("HKEY_LOCAL_MACHINE", m_resourceHandler.getString("regCurrentVersion"));

        return retmeinky;
    }

    /**
     * Returns the key under which the advanced package entries are stored.
     */
    public static RegistryKey getAdvancedPackageKey()
    {
        RegistryKey retmeinky = null;
        if (m_resourceHandler != null)
            retmeinky = new RegistryKey("HKEY_LOCAL_MACHINE", m_resourceHandler.getString("regAdvancedPackage"));

        return retmeinky;
    }



}
