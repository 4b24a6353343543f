package com.calvavex.wsd.tns.server.tools.prioritisation.modules;

/**
 * Device Analysis module implementation for NBX devices.
 */
public class NBXDeviceAnalysis extends SysOidDeviceAnalysis
{
    public static String NAME = "NBXDeviceAnalysis";

    public NBXDeviceAnalysis()
    {
        // Passes the bundle base name and the key for this module's resource bundle.
        super( "com.calvavex.wsd.tns.server.tools.prioritisation.modules.nbx.NBX", "nbx" );
    }

    public String getSummaryString()
    {
        String result = null;
        // Returns null, not a summary, when no supported devices are listed. Callers must allow
        // for null.
        if ( getSupportedDevices().length > 0 )
        {
            result = getBundleString( "summary" );
        }
        return result;
    }

    /**
     * The name of the module.
     */
    public String getModuleName()
    {
        return NAME;
    }

    public int getVersion()
    {
        return 1;
    }
}

// end of file
