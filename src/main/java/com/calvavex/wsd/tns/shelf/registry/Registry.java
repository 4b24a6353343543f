package com.calvavex.wsd.tns.shelf.registry;

/**
 * This class defines the root keys in the Windows registry.  These ROOT keys
 * should be employed to construct specific keys, as per the "RegistryKey"
 * class.
 */

public class Registry {

    /**
     * Each constant holds only a root name and an empty sub-key; createSubKey on one keeps that
     * root and takes the given path in full.
     */
    public static final RegistryKey CLASSES_ROOT = new RegistryKey("HKEY_CLASSES_ROOT", "");
    public static final RegistryKey CURRENT_USER = new RegistryKey("HKEY_CURRENT_USER", "");
    public static final RegistryKey LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE", "");
    public static final RegistryKey USERS = new RegistryKey("HKEY_USERS", "");
    public static final RegistryKey PERFORMANCE_DATA = new RegistryKey("HKEY_PERFORMANCE_DATA", "");
    public static final RegistryKey CURRENT_CONFIG = new RegistryKey("HKEY_CURRENT_CONFIG", "");
    public static final RegistryKey DYN_DATA = new RegistryKey("HKEY_DYN_DATA", "");
}
