package com.calvavex.wsd.tns.shelf.registry;

import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is designed to allow access from Java to the Windows Registry.  The registry
 * is navigated using two String arguments, which represent a path into the registry.
 * Firstly the name of the "root key" is provided (e.g. "HKEY_LOCAL_MACHINE"), and then
 * a sub-key is provided, which may be a multi-level sub-key (e.g. "software\microsoft\windows\currentVersion").
 * The registry access itself is implemented in the native "nativeregistry" library.
 */
public class NativeRegistry
{   
    /**
     * Declared before the static block because static initialisers run in text order and the block
     * logs through this logger.
     */
    private static Logger s_logger = Logger.getLogger(NativeRegistry.class.getName());

    /**
     * System.loadLibrary looks this name up on java.library.path; on Windows that means
     * nativeregistry.dll.
     */
    private static final String NATIVE_DLLNAME = "nativeregistry";

    /** Creates a new instance of NativeRegistry */
    public NativeRegistry()
    { }

    /** Loads the required DLL when the class is loaded */
    static 
    {
        // A load failure is only logged; the class still initialises, and each native call then
        // throws UnsatisfiedLinkError.
        try 
        {
            // load the required registry DLL
            System.loadLibrary(NATIVE_DLLNAME);
        }
        catch(Throwable t)
        {            
            if (s_logger.isEnabledFor(Level.ERROR))
                s_logger.log(Level.ERROR, "Unable to load native dll", t);
        }
    }

    /**
     * 
     * @param rootKeyName Root key for accessing registry
     * @param subKeyName Sub-key for accessing registry
     * @return true iff registry key created, false otherwise.
     */
    public native boolean createRegistrySubKey(String rootKeyName, String subKeyName);

    /**
     * Deletes the given sub-key of the root key.
     */
    public native boolean deleteRegistrySubKey(String rootKeyName, String subKeyName);

    /**
     * Deletes the named value at the given sub-key.
     */
    public native boolean deleteRegistryValue(String rootKeyName, String subKeyName, String valueName);

    /**
     * 
     * @param rootKeyName Root key to access
     * @param subKeyName Sub-key to read value from
     * @param valueName Name of registry value to read
     * @return Value read at the registry location provided.
     */
    public native String getRegistryValue( String rootKeyName, String subKeyName, String valueName );

    /**
     * Writes a string value at the given sub-key.
     */
    public native boolean setRegistryStringValue(String rootKeyName, String subKeyName, String valueName, String valueObject);

    /**
     * Writes a numeric value at the given sub-key.
     */
    public native boolean setRegistryLongValue(String rootKeyName, String subKeyName, String valueName, long valueObject);

    /**
     * Returns the name of the sub-key at the given index, or null when there are no more.
     */
    public native String getRegistryEnumKey( String rootKeyName, String subKeyName, int keyNumber );

    /* Test harness main method */
    public static void main(String[] args)
    {
        // Get instance of registry
        LoggingConfigurator.getInstance().initialiseLogging();
	    // Logging was configured just above so that the DEBUG results below can reach an appender.
	    NativeRegistry regObj = new NativeRegistry();
        
        // Get a registry value
        String rootKey = new String("HKEY_LOCAL_MACHINE");
        String subKey = new String("System\\CurrentControlSet\\Services\\Tcpip\\Parameters");
        String valueName = new String("DhcpNameServer");
        String value2Name = new String("EnableSecurityFilters");
        
        String testVal = regObj.getRegistryValue(rootKey, subKey, value2Name);
        
        s_logger.log(Level.DEBUG, "Get value test:");
        s_logger.log(Level.DEBUG, "get ( " + rootKey + ", " + subKey + ", " + 
            value2Name + ") : " + testVal);
        
        // Create new sub keys and test for their creation
        String subKey2 = new String("Software\\harnessKey");
        String subKey3 = new String("Software\\harnessKey\\subKey3");
        String subKey4 = new String("Software\\harnessKey\\subKey4");
        String subKey5 = new String("NewTopLevelKey");
        
        // Parents are created first; subKey3 and subKey4 lie under subKey2.
        boolean result1 = regObj.createRegistrySubKey(rootKey, subKey2);
        boolean result2 = regObj.createRegistrySubKey(rootKey, subKey3);
        boolean result3 = regObj.createRegistrySubKey(rootKey, subKey4);
        boolean result4 = regObj.createRegistrySubKey(rootKey, subKey5);

        s_logger.log(Level.DEBUG, "Key Creation tests:");
        s_logger.log(Level.DEBUG, "new key ( " + rootKey + ", " + subKey2 + ") : result " + result1);
        s_logger.log(Level.DEBUG, "new key ( " + rootKey + ", " + subKey3 + ") : result " + result2);
        s_logger.log(Level.DEBUG, "new key ( " + rootKey + ", " + subKey4 + ") : result " + result3);
        s_logger.log(Level.DEBUG, "new key ( " + rootKey + ", " + subKey5 + ") : result " + result4);

        // Set test values ...
        boolean setResult1 = regObj.setRegistryStringValue(rootKey,subKey2, "TestStringVal", "hello windows!");
        // 66 is passed as a long to the numeric setter.
        boolean setResult2 = regObj.setRegistryLongValue(rootKey,subKey2, "TestIntVal", 66);
        
        s_logger.log(Level.DEBUG, "Set Value tests:");
        s_logger.log(Level.DEBUG, "set string val on key( " + rootKey + ", " + subKey2 + ") : result " + setResult1);
        s_logger.log(Level.DEBUG, "set long val on key( " + rootKey + ", " + subKey2 + ") : result " + setResult2);

        // Iterate through all the sub-keys we've written ...
        s_logger.log(Level.DEBUG, "Get enumerated sub-key test:");
        String subKeyN = new String();
        
        // subKeyN starts as an empty, non-null string so the body runs at least once; the first
        // null return marks the end of the sub-keys and ends the loop.
        for( int i=0; subKeyN != null; i++)
        {
            subKeyN = regObj.getRegistryEnumKey( rootKey, subKey2, i );            
            
            // The index is shown 1-based: index 0 is logged as sub-key 1.
            if ( subKeyN != null )
               s_logger.log(Level.DEBUG, "sub-key " + (i + 1) + " is " + subKeyN);
        }

        // Use set long method with junk key
        boolean setResult3 = regObj.setRegistryLongValue(rootKey, subKey5, "TestIntVal", 66);
        // subKey5 is the top-level key created above.
        s_logger.log(Level.DEBUG, "set long val on bogus key( " + rootKey + ", " + subKey5 + ") : result " + setResult3);
    }

}//NativeRegistry
