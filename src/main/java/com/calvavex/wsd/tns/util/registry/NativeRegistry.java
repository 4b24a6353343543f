package com.calvavex.wsd.tns.util.registry;

/**
 *
 * Accessor functions for reading, writing and deleting from the registry
 * The methods in this class are also wrapped under the 'Registry' and
 * 'RegistryKey' classes, and it isn't really intended to be used directly.
 *
 * The DLL needs to be on your dll path for the Native Registry accessor
 * methods to work (this dll includes functions for using the registry on windows
 * from within java)
 *
 * The static initializer in this class loads the dll
 *
 *
 */
public class NativeRegistry {
	/**
	 * System.loadLibrary maps this to the platform file name, e.g. nativeregistry.dll on Windows.
	 */
	private static final String NATIVE_DLLNAME = "nativeregistry";
	public NativeRegistry() {  }
	
	static {
		try
		{
			// Every native method below needs this library loaded; calling one without it throws
			// UnsatisfiedLinkError.
			System.loadLibrary(NATIVE_DLLNAME);
		}
		catch(Throwable ex)
		{
			System.out.println("Unable to load native dll");
		}
	}

	/**
	 * The root key is named by its HKEY_ string and the subkey by a backslash-separated path. The
	 * booleans below come straight from the native code.
	 */
	public native String getRegistryValue(String rootKeyName, String subKeyName, String valueName);
	public native boolean setRegistryStringValue(String rootKeyName, String subKeyName, String valueName, String sData);
	public native boolean setRegistryLongValue(String rootKeyName, String subKeyName, String valueName, long lData);

	public native boolean createRegistrySubKey(String rootKeyName, String subKeyName);

	public native boolean deleteRegistrySubKey(String rootKeyName, String subKeyName);
	public native boolean deleteRegistryValue(String rootKeyName, String subKeyName, String valueName);

	/**
	 * Manual test against the live registry. It reads a TCP/IP parameter, then creates keys and
	 * writes values under HKEY_LOCAL_MACHINE, and nothing here removes them afterwards.
	 */
	public static void main(String[] args) {
		final String EN = "EnableSecurityFilters";
		/*******************************************************************
		 *
		 * A suite of tests to prove that the NativeRegistry class works as
		 * advertised.
		 *
		 *******************************************************************/
		NativeRegistry nr;

		String rootKey, subKey, valueName, value;
		rootKey = new String("HKEY_LOCAL_MACHINE");	//This is the top-level registry key
		// In Java source each \\ is a single backslash in the registry path.
		subKey = new String("System\\CurrentControlSet\\Services\\Tcpip\\Parameters");	//This is the 2nd level registry subkey
		valueName = new String(EN);	//This is a registry value name.  keys may contain values.

		nr = new NativeRegistry();

		/******************* First Section tests reading from an existing subkey ***********************/
	// any reg controlling TCP will do.
		value = nr.getRegistryValue(rootKey, subKey, valueName);
		System.out.println("Get value test:");
		System.out.println("get ( " + rootKey + ", " + subKey + ", " + valueName + ") : " + value);


		/********************* Second Section tests writing to a non-existant subkey *********************/
		//This is a subkey we will create within our parent key (HKEY_LOCAL_MACHINE)
		String subKey1 = new String("Software\\harnessKey");
		//This is 2nd level subkey we'll create off the top level
		String subKey2 = new String("NewTopLevelKey");
		boolean newSubKeyResult = nr.createRegistrySubKey(rootKey, subKey1);
		// NewTopLevelKey is created directly under the root, beside Software rather than inside
		// it.
		boolean newTopLevelKeyResult = nr.createRegistrySubKey(rootKey, subKey2);
		System.out.println("Key Creation tests:");
		System.out.println("new key ( " + rootKey + ", " + subKey1 + ") : result " + newSubKeyResult);
		System.out.println("new key ( " + rootKey + ", " + subKey2 + ") : result " + newTopLevelKeyResult);

		/********************* Third Section tests Setting Values *********************/
		//The subkey created above within our parent key (HKEY_LOCAL_MACHINE)
		String subKey3 = new String(subKey1);
		//variables to be assigned to registry keys' values
		String newTextValue = new String("hello windows!");
		long newNumValue = 66;
		valueName = new String("TestStringVal");
		boolean newTextValueSet = nr.setRegistryStringValue(rootKey, subKey3, valueName, newTextValue);
		valueName = new String("TestIntVal");
		boolean newNumValueSet = nr.setRegistryLongValue(rootKey, subKey3, valueName, newNumValue);
		System.out.println("Set Value tests:");
		System.out.println("set string val on key( " + rootKey + ", " + subKey3 + ") : result " + newTextValueSet);
		System.out.println("set long val on key( " + rootKey + ", " + subKey3 + ") : result " + newNumValueSet);



		/********************* Fourth Section tests Setting Values with an illegal subkey (trying to set w/o subkey existing) *********************/
		String subKey5 = new String(subKey2);
		newNumValue = 66;
		valueName = new String("TestIntVal");
		// subKey5 names the same key that the second section already tried to create, so the
		// printed result shows what the native call returns for it.
		newNumValueSet = nr.setRegistryLongValue(rootKey, subKey5, valueName, newNumValue);
		System.out.println("set long val on bogus key( " + rootKey + ", " + subKey5 + ") : result " + newNumValueSet);



	}
}
