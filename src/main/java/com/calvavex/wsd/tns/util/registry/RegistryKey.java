package com.calvavex.wsd.tns.util.registry;

/**
 * Object containing the root name and subKey name of a specific
 * registry key.
 *
 * you have to manipulate this guy a bit to get to
 * the actual keys you want (use the subKey methods for this)
 *
 */
public class RegistryKey {
	private String m_rootKeyName = null;
	private String m_subKeyName = null;
	/**
	 * One NativeRegistry is shared by every key; building it runs its static initializer, which
	 * loads the native library.
	 */
	private static NativeRegistry m_nativeReg = new NativeRegistry();

	/**
	 * Creates the given subkey under this key's root and returns a key for it.
	 *
	 * @param   subKeyName - the name of the new subkey
	 */
	public RegistryKey createSubKey(String subKeyName) {
		// The new key's subkey is subKeyName alone, not appended to this key's subkey, so nesting
		// needs the full path from the root, e.g. "Software\\harnessKey". The native create runs
		// immediately and its result is discarded.
		RegistryKey key = new RegistryKey(m_rootKeyName, subKeyName, true);
		return key;
	}

	/**
	 * Returns the value stored in the registry under the given key name.
	 * @param   valueName   the name under which stored data lives
	 */
	public Object getValue(String valueName) {
		// Returns whatever the native call gives, uncast and unchecked.
		return m_nativeReg.getRegistryValue(m_rootKeyName, m_subKeyName, valueName);
	}

	/**
	 * Returns the value associated with a particular valueName under this key, or
	 * the default value you specify if there is no associated value found
	 *
	 * @param   valueName   - the name under which the value, to be got, is keyed
	 * @param   defaultValue    - the default to return of no value was found under
	 *                          the given valueName
	 * @return  a Object representing the registry value (if found)
	 */
	public Object getValue(String valueName, Object defaultValue) {
		Object value = m_nativeReg.getRegistryValue(m_rootKeyName, m_subKeyName, valueName);

		//if returned length < 1 indicate failure
		if ((value.toString()).length() > 0) {
			return value;
		} else {
			return defaultValue;
		}
	}

	/**
	 * sets a value keyed by the givenName under this key.  uses
	 * setRegistryLongValue if the value is an Integer or Long,
	 * setRegistryStringValue otherwise
	 *
	 * @param   valueName   - the name under which the data value will be keyed
	 * @param   value   - the new data to be stored in the registry
	 */
	public boolean setValue(String valueName, Object value) {
		//This code finds out the type of object to be used in place of the
		//requested value

		//handles if user passes in an Integer
		if (value instanceof Integer) {
			// An Integer is widened to long, so Integer and Long both go through the long setter;
			// e.g. Integer 66 is stored as 66L.
			long dataVal = (long)((Integer)value).intValue();
			return m_nativeReg.setRegistryLongValue(m_rootKeyName, m_subKeyName, valueName, dataVal);
		}
		//handles if user passes in a long
		else if (value instanceof Long) {
			long dataVal = ((Long)value).longValue();
			return m_nativeReg.setRegistryLongValue(m_rootKeyName, m_subKeyName, valueName, dataVal);
		}
		//otherwise stores a string
		else {
			// Any other type, Short and Boolean included, is stored as its toString() text; a null
			// value throws NullPointerException here.
			return m_nativeReg.setRegistryStringValue(m_rootKeyName,
											 m_subKeyName,
											 valueName,
											 value.toString());
		}
	}


	/**
	 * Only records the names; it never touches the registry.
	 */
	public RegistryKey(String rootKeyName, String subKeyName) {
		m_rootKeyName = rootKeyName;
		m_subKeyName = subKeyName;
	}
	/**
	 * Used by createSubKey. When checkSubKey is true it asks the native layer to create the key
	 * and ignores the result.
	 */
	private RegistryKey(String rootKeyName, String subKeyName, boolean checkSubKey) {
		m_rootKeyName = rootKeyName;
		m_subKeyName = subKeyName;
		if (checkSubKey) {
			m_nativeReg.createRegistrySubKey(m_rootKeyName, m_subKeyName);
		}
	}

	/**
	 * deletes the registry subkey for this key
	 */
	public void deleteRegistryKey() {
		// The native result is discarded, so the caller cannot tell whether the delete happened.
		m_nativeReg.deleteRegistrySubKey(m_rootKeyName, m_subKeyName);
	}

	/**
	 * Main Test method for the RegistryKey class
	 */
	public static void main(String[] args) {
		/******************* starter test definitions **********************/
		final RegistryKey TEST_ROOT_KEY = Registry.LOCAL_MACHINE;
		// createSubKey asks the native layer to create this existing key before the reads below.
		final RegistryKey TEST_SUBKEY = TEST_ROOT_KEY.createSubKey("System\\CurrentControlSet\\Services\\Tcpip\\Parameters");

		/******************* First section tests reading from an existing subkey ***********************/
		Object value1 = TEST_SUBKEY.getValue("DhcpNameServer");
		Object value2 = TEST_SUBKEY.getValue("EnableSecurityFilters");
		String result1 = value1.toString();
		String result2 = value2.toString();
		System.out.println("registry test: val1 is: " + result1);
		System.out.println("registry test: val2 is: " + result2);

		/******************** Second Section tests creating nested subkeys ****************************/
		String newNestedSubKeyName = new String("Software\\harnessKey");//places a subkey under TEST_ROOT_KEY
		String newTopLevelSubKeyName = new String("NewTopLevelKey");//new base-level subkey

		//retrieving the new subkey also ensures its existence
		RegistryKey nestedSubKey = TEST_ROOT_KEY.createSubKey(newNestedSubKeyName);
		RegistryKey nestedTopLevelSubKey = TEST_ROOT_KEY.createSubKey(newTopLevelSubKeyName);

		/************************* Third section tests setting values ********************************/
		String tStVal = "hello windows!";
		// also tests setting by wrapping a primitive int into an Integer
		Integer tIntVal = new Integer(66);
		boolean validate1, validate2;
		validate1 = nestedSubKey.setValue("TestStringVal", tStVal);
		validate2 = nestedSubKey.setValue("TestIntVal", tIntVal);
		System.out.println("Set Value tests:");
		// This prints Object's default toString, because this class does not override it.
		System.out.println("set string val on key( " + TEST_ROOT_KEY + ", " + newNestedSubKeyName + ") : result " + validate1);
		System.out.println("set long val on key( " + TEST_ROOT_KEY + ", " + newNestedSubKeyName + ") : result " + validate2);


		/********************* Fourth section tests setting values with an illegal subkey (trying to set w/o subkey existing) *********************/
		validate2 = nestedTopLevelSubKey.setValue("TestIntVal", tIntVal);
		System.out.println("set long val on bogus key( " + TEST_ROOT_KEY + ", " + newTopLevelSubKeyName + ") : result " + validate2);
	}

	public void deleteRegistryValue(String name) {
		// The native result is discarded.
		m_nativeReg.deleteRegistryValue(m_rootKeyName, m_subKeyName, name);
	}
}
