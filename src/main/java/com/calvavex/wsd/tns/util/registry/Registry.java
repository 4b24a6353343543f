package com.calvavex.wsd.tns.util.registry;

/**
 * Key constants for use with the NativeRegistry class.  The mapping of key names. etc.
 * corresponds with keys used on win32.  The underlying library code works
 * only with Win32
 * 
 * Each RegistryKey object returned contains methods <code>createSubKey(String subKey)</code>,
 * so you can make nested subkeys off of the top level object
 * 
 * Also, each RegistryKey object given back here is only an object, it doesn't
 * actually create a registry entry.  To do that create a 'subkey' off of this
 * object.
 */
public class Registry {
	/**
	 * Roots are named by their Win32 HKEY_ string, which is passed unchanged to NativeRegistry.
	 * createSubKey keeps the root name and replaces this empty subkey rather than appending to it.
	 */
	public static final RegistryKey CLASSES_ROOT = new RegistryKey("HKEY_CLASSES_ROOT", "");
	public static final RegistryKey CURRENT_USER = new RegistryKey("HKEY_CURRENT_USER", "");
	public static final RegistryKey LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE", "");
	public static final RegistryKey USERS = new RegistryKey("HKEY_USERS", "");
	public static final RegistryKey PERFORMANCE_DATA = new RegistryKey("HKEY_PERFORMANCE_DATA", "");
	public static final RegistryKey CURRENT_CONFIG = new RegistryKey("HKEY_CURRENT_CONFIG", "");
	public static final RegistryKey DYN_DATA = new RegistryKey("HKEY_DYN_DATA", "");
}
