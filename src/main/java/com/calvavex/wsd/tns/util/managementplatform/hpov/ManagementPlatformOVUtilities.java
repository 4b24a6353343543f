package com.calvavex.wsd.tns.util.managementplatform.hpov;

import com.calvavex.wsd.tns.shelf.registry.NativeRegistry;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.util.MissingResourceException;

/**
 * Helper methods for Management Platform Open View
 *
 */
public class ManagementPlatformOVUtilities
{
    // Static variable(s) -------------------------------------------------------------------------

    public static String HPOV_ROOT_KEY = "HKEY_LOCAL_MACHINE";
    /**
     * These defaults remain only when the static block below fails to load or read the resources.
     */
    public static String HPOV_SUB_KEY = "SOFTWARE\\Hewlett-Packard\\OpenView\\Network Node Manager";
    public static String HPOV_PRODUCT_KEY = "ProductType";
    public static String HPOV_VERSION_KEY = "CurrentVersion";
    public static String HPOV_REG_PRODUCT_NAME = "NNM";

    // Registry constructed here so method can be static.
    public final static NativeRegistry m_nativeRegistry = new NativeRegistry();

    /*****
     *
     * Resource handler initialised here to get HP OV specific info
     */
    public static ResourceHandler m_resourceHandler = null;

    private static final String HPOV_MIN_SUPPORTED_VERSION_KEY = "IDS_HPOV_MIN_SUPPORTED_VERSION";

    /**
     * If loading fails, m_resourceHandler stays null, and the no-argument version check then
     * always returns false.
     */
    static
    {
        try
        {
            m_resourceHandler = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.util.managementplatform.hpov.ManagementPlatformOV");
            // A MissingResourceException on one key leaves that key and every later one at its
            // default. Keys read before it are already replaced.
            HPOV_ROOT_KEY = m_resourceHandler.getString("IDS_HPOV_ROOT_KEY");
            HPOV_SUB_KEY = m_resourceHandler.getString("IDS_HPOV_SUB_KEY");
            HPOV_PRODUCT_KEY = m_resourceHandler.getString("IDS_HPOV_PRODUCT_KEY");
            HPOV_VERSION_KEY = m_resourceHandler.getString("IDS_HPOV_VERSION_KEY");
            HPOV_REG_PRODUCT_NAME = m_resourceHandler.getString("IDS_HPOV_REG_PRODUCT_NAME");
        }
        catch (MissingResourceException e)
        {
            // we will default to the above HP OV specific strings in case the .properties file is missing.
        }
    }

    /**
     * Looks up HPOV registry entries, for the product and version. Determines if the supported version is installed.
     *
     * @param supportedVersion Indicates version of HPOV that is the minimum supported version
     *
     * @return true if the minimum supported version of HPOV is installed.
     */
    public static boolean isMinimumSuportedVersionInstalled(float supportedVersion)
    {
        boolean isInstalled = false;
        // Get registry data for version of HPOV installed.
        String product = m_nativeRegistry.getRegistryValue(HPOV_ROOT_KEY, HPOV_SUB_KEY, HPOV_PRODUCT_KEY);
        String currentVersion;
        // With no product entry, the version value is never read.
        if (product == null)
        {
            // if we fail to find the product entry, then isInstalled will be false
        }
        else
        {
            try
            {
                // All three checks must pass: the version is present, the product name matches
                // ignoring case, and the version is numerically at least the minimum. The
                // comparison is by float, so "6.10" reads as 6.1 and falls below a minimum of 6.2.
                currentVersion = m_nativeRegistry.getRegistryValue(HPOV_ROOT_KEY, HPOV_SUB_KEY, HPOV_VERSION_KEY);
                // if we have HPOV installed with a version equal to or greater than the supported version we will forward the trap.
                if (currentVersion != null && product.equalsIgnoreCase(HPOV_REG_PRODUCT_NAME) && (Float.parseFloat(currentVersion) >= supportedVersion))
                {
                    isInstalled = true;
                }

            }
            catch (NumberFormatException nfe)
            {
                // if the version data cannot be converted to a float, then an exception will be thrown. In this case isInstalled will be false.
            }
        }

        return isInstalled;
    }

    /**
     * Determines if the minimum supported version of HPOV is installed. The minimum supported version is
     * set in the ManagementPlatformOV.properties file in the IDS_HPOV_MIN_SUPPORTED_VERSION entry.
     * @return true if the minimum supported version of HPOV is installed.
     */
    public static boolean isMinimumSuportedVersionInstalled()
    {
        boolean isSupported = false;

        // This is null only when the static block could not load the resources.
        if (m_resourceHandler != null)
        {
            try
            {
                String minSupportedVersion = m_resourceHandler.getString(HPOV_MIN_SUPPORTED_VERSION_KEY);
                if (minSupportedVersion != null)
                {
                    // A minimum version that does not parse as a float is caught here and gives
                    // false.
                    isSupported = isMinimumSuportedVersionInstalled(Float.parseFloat(minSupportedVersion));
                }
            }
            catch (NumberFormatException nfe)
            {
                // if the version data cannot be converted to a float, then an exception will be thrown. In this case isSupported will be false.
            }
            catch (MissingResourceException mre)
            {
                // if the minimum supported version entry is missing, isSupported will be false.
            }
        }

        return isSupported;
    }

}
