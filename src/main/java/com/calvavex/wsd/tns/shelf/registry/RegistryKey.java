package com.calvavex.wsd.tns.shelf.registry;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class implements a registry sub-key, which may then be used
 * to read or write values directly at that sub-key point.  A key is
 * constructed from a root key name and a sub-key name; alternatively,
 * from an existing key (such as the root keys in Registry.java) the
 * method "createSubKey(...)" may be used to create a sub-key.
 * 
 */
public class RegistryKey
{
    private static Logger s_logger = Logger.getLogger(RegistryKey.class.getName());

    // ** Member variables
    private String m_rootKeyName = null;
    private String m_subKeyName = null;

    // Shared accessor for the native registry.
    private static NativeRegistry m_nativeReg = new NativeRegistry();

    /**
     * @param rootKeyName
     *          Root key to access (e.g. #CLASSES_ROOT etc)
     * @param subKeyName
     *          Sub-key of the root key
     */
    public RegistryKey(String rootKeyName, String subKeyName)
    {
        // Only stores the names; nothing is read or created in the registry.
        m_rootKeyName = rootKeyName;
        m_subKeyName = subKeyName;
    }


    /**
     * @param subKeyName
     *          Sub-key to create and return.
     */
    public RegistryKey createSubKey(String subKeyName)
    {
        // The new key keeps only this key's root, and the path is not joined to m_subKeyName.
        // Example: LOCAL_MACHINE.createSubKey("Software\\harnessKey") addresses
        // HKEY_LOCAL_MACHINE\Software\harnessKey and creates it at once.
        return new RegistryKey(m_rootKeyName, subKeyName, true);
    }


    public void deleteRegistryKey()
    {
        // The native success flag is not returned to the caller.
        m_nativeReg.deleteRegistrySubKey(m_rootKeyName, m_subKeyName);
    }


    public void deleteRegistryValue( String valueName )
    {
        m_nativeReg.deleteRegistryValue(m_rootKeyName, m_subKeyName, valueName);
    }


    /**
     * @param rootKeyName
     *          Root key to access (e.g. #CLASSES_ROOT etc)
     * @param subKeyName
     *          Sub-key of the root key
     * @param createKey
     *          If this is true then this new sub-key will be created.
     */
    private RegistryKey(String rootKeyName, String subKeyName, boolean createKey)
    {
        m_rootKeyName = rootKeyName;
        m_subKeyName = subKeyName;

        // Creation happens in the constructor, and its success flag is dropped.
        if (createKey)
            m_nativeReg.createRegistrySubKey(m_rootKeyName, m_subKeyName);
    }


    public Object getValue(String name)
    {
        // Returns the native String unchanged, which may be null.
        return m_nativeReg.getRegistryValue(m_rootKeyName, m_subKeyName, name);
    }


    public Object getValue(String name, Object defaultValue)
    {
        Object retObj = null;
        String retString = m_nativeReg.getRegistryValue(m_rootKeyName, m_subKeyName, name);
        // An empty string counts as absent, so "" also yields defaultValue.
        if ( (retString != null) && (retString.length() > 0) )
            retObj = retString;
        else
            retObj = defaultValue;

        return retObj;
    }


    public boolean setValue(String name, Object value)
    {
        // Integer and Long go to the numeric setter, widened to long; every other type is written
        // as its toString() text, so a null value throws NullPointerException.
        if ( value instanceof Integer )
        {
            long longVal = (long)((Integer)value).longValue();

            return m_nativeReg.setRegistryLongValue(m_rootKeyName, m_subKeyName, name, longVal);
        }
        else if ( value instanceof Long )
        {
            long longVal = (long)((Long)value).longValue();

            return m_nativeReg.setRegistryLongValue(m_rootKeyName, m_subKeyName, name, longVal);
        }
        else
        {
            return m_nativeReg.setRegistryStringValue(m_rootKeyName, m_subKeyName, name, value.toString());
        }
    }


    public Vector getEnumKeys()
    {
        Vector allKeys = new Vector();
        String keyName = new String();

        // keyName starts non-null so index 0 is always queried; the first null ends the loop,
        // giving an empty Vector when there are no sub-keys.
        for( int i = 0; keyName != null; i++)
        {
            keyName = m_nativeReg.getRegistryEnumKey( m_rootKeyName, m_subKeyName, i );

           if (keyName != null)
               allKeys.add( keyName );
        }

        return allKeys;
    }


    /* Test harness main method */
    public static void main(String[] args)
    {
        // Get instance of registry
        LoggingConfigurator.getInstance().initialiseLogging();
        // Root constants have an empty sub-key, so the createSubKey calls below take full paths
        // under HKEY_LOCAL_MACHINE.
        RegistryKey rootKey = Registry.LOCAL_MACHINE;

        // Get a registry value test ...
        RegistryKey subKey1 = rootKey.createSubKey("Software\\Microsoft\\Windows\\CurrentVersion");
        Object val1Obj = subKey1.getValue("ProductID");
        Object val2Obj = subKey1.getValue("ProgramFilesDir");

        String value1 = val1Obj.toString();
        String value2 = val2Obj.toString();

        s_logger.log(Level.DEBUG, "registry test: val1 is: " + value1);
        s_logger.log(Level.DEBUG, "registry test: val2 is: " + value2);

        // Create new sub keys and test for their creation
        String subKey2 = new String("Software\\harnessKey");
        String subKey3 = new String("NewTopLevelKey");

        RegistryKey rSubKey2 = rootKey.createSubKey(subKey2);
        RegistryKey rSubKey3 = rootKey.createSubKey(subKey3);

        // Write a new value to a new sub-key - then test that value exists
        String testStrVal = "hello windows!";
        Integer testIntVal = new Integer(66);

        boolean setResult1 = rSubKey2.setValue("TestStringVal", testStrVal);
        boolean setResult2 = rSubKey2.setValue("TestIntVal", testIntVal);

        s_logger.log(Level.DEBUG, "Set Value tests:");
        s_logger.log(Level.DEBUG, "set string val on key( " + rootKey + ", " + subKey2 + ") : result " + setResult1);
        s_logger.log(Level.DEBUG, "set long val on key( " + rootKey + ", " + subKey2 + ") : result " + setResult2);

        // Use set long method with junk key
        boolean setResult3 = rSubKey3.setValue("TestIntVal", testIntVal);
        s_logger.log(Level.DEBUG, "set long val on bogus key( " + rootKey + ", " + subKey3 + ") : result " + setResult3);

        // Create some sub-sub-keys with values written to these sub-sub-keys.  Then read them all
        // back in using getEnumKeys.
        String baseKey = "Software\\harnessKey";
        RegistryKey rSubKey4 = rootKey.createSubKey(baseKey + "\\rSubKey4");
        RegistryKey rSubKey5 = rootKey.createSubKey(baseKey + "\\rSubKey5");

        rSubKey4.setValue("Name","subKey 4 'Name' value");
        rSubKey5.setValue("Name","subKey 5 'Name' value");

        // rSubKey2 addresses the same path as baseKey, so its children include rSubKey4 and
        // rSubKey5.
        Vector subKeySet = rSubKey2.getEnumKeys();

        s_logger.log(Level.DEBUG, "Read in " + subKeySet.size() + " sub keys from '" + 
            baseKey + "':");

        RegistryKey subKeyN = null;
        for( int i=0; i < subKeySet.size(); i++)
        {
            StringBuffer msgBuffer = new StringBuffer();

            // Enumeration returns bare child names, so the full path is rebuilt from baseKey.
            subKeyN = rootKey.createSubKey(baseKey + "\\" + subKeySet.elementAt(i));

            msgBuffer.append("  " + subKeySet.elementAt(i));
            msgBuffer.append(": " + subKeyN.getValue("Name"));
            s_logger.log(Level.DEBUG, msgBuffer.toString());
        }
    }
  
}//RegistryKey
