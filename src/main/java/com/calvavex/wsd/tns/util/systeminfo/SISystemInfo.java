package com.calvavex.wsd.tns.util.systeminfo;

import com.calvavex.wsd.tns.shelf.registry.RegistryKey;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;
import java.text.MessageFormat;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Provides access to useful information about BT.
 */
public class SISystemInfo
{
    private static Logger s_logger = Logger.getLogger(SISystemInfo.class.getName());

    static final String KEY_TNS_PROPERTIES = "bt";
    static final String KEY_TNS_HOME = "Home";

    static final String DIR_REPORTS = "reports";
    static final String DIR_MAPS = "maps";
    static final String DIR_USER = "my_maps";
    static final String DIR_SAMPLE = "samples";
    static final String DIR_COM = "com";
    static final String DIR_COMS = "coms";
    static final String DIR_WSD = "wsd";
    static final String DIR_TNS = "tns";
    static final String DIR_BASEAPI = "baseapipublic";
    static final String DIR_SERVER = "server";
    static final String DIR_MODELS = "models";
    static final String DIR_NM = "nodemodel";
    static final String DIR_ELEMENTS = "elements";
    static final String DIR_TOPOLOGY = "topology";
    static final String DIR_LIVEUPDATE = "liveupdate";
    static final String DIR_LOGGING = "logging";
    static final String DIR_PDF = "PDF";

    public static final String DIAGNOSTICS_DIR = "diagnostic";

    static final String TNS_RELATIVE_PATH = "com/calvavex/wsd/tns";
    static final String MODELS_RELATIVE_PATH = "com/calvavex/wsd/tns/server/models";
    static final String EXTERNAL_MODELS_RELATIVE_PATH = "com/calvavex/wsd/tns/baseapipublic/nodemodel/models";
    static final String EXTERNAL_ELEMENTS_RELATIVE_PATH = "com/calvavex/wsd/tns/baseapipublic/nodemodel/elements";
    static final String TOPOLOGY_RELATIVE_PATH = MODELS_RELATIVE_PATH + "/topology";

    private static final String VERSIONKEY ="Version";
    private static final String SERVICEPACKKEY ="ServicePack";
    private static final String BUILDKEY = "Build";
    static final String OS_VERSION_NAME ="OSVersion";

    /**
     * Type of string to return.
     */
    public static final int PRODUCT = 0;
    /**
     * Indices into s_appName. getAppName accepts only 0 to 2; any other form throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int FULL = 1;
    public static final int FULL_NO_CR = 2;

    /**
     * The name of the application described in a variety of ways.
     */
    private static String[] s_appName;

    /**
     * The product code.
     */
    private static String s_productCode;

    /**
     * Advanced package name (for those messages which refer to a separately priced option).
     */
    private static String s_advancedPackageName;

    /**
     * Feature disabled text
     */
    private static String s_featureDisableText;

    static SISystemInfo s_systemInfo = null;

    /**
     * The constructor fills static fields, so constructing it again overwrites the values every
     * caller sees.
     */
    private SISystemInfo()
    {
        s_appName = new String[3];
        try
        {
            ResourceHandler rb = ResourceHandler.getResourceHandler(SISystemInfo.class.getName());
            s_appName[FULL] = rb.getString("IDS_FullNameWithCopyright");
            s_appName[FULL_NO_CR] = rb.getString("IDS_FullProductName");
            s_appName[PRODUCT] = rb.getString("IDS_ProductName");
            s_productCode = rb.getString( "IDS_ProductCode" );
            s_advancedPackageName = rb.getString( "IDS_AdvancedPackageName" );
            s_featureDisableText = rb.getString( "IDS_DisabledFeatureText" );
        }
        catch(MissingResourceException e)
        {
            // The three names and, when unset, the disabled-feature text get defaults here. The
            // product code and advanced package name keep whatever was assigned before the missing
            // resource, or null.
            if ( s_logger.isEnabledFor(Level.DEBUG) )
            {
                s_logger.log(Level.DEBUG, "SISystemInfo: Could not locate properties, " +
                    "using default product names", e);
            }
            // FULL differs from FULL_NO_CR only by the extra character after the first word.
            s_appName[FULL] = "Acme" + (char)0xAE + " Network Director";
            s_appName[FULL_NO_CR] = "Acme Network Director";
            s_appName[PRODUCT] = "Network Director";
            if ( s_featureDisableText == null )
                s_featureDisableText = "{0}";
        }
    }

    public static SISystemInfo getSystemInfo()
    {
        // Created lazily on first call; later calls return the same instance.
        if (s_systemInfo == null)
            s_systemInfo = new SISystemInfo();

        return s_systemInfo;
    }

    /**
     * Returns the name of the product
     */
    public String getAppName(int form)
    {
        return s_appName[form];
    }

    /**
     * Returns the full name of the product
     * (does not contain version information).
     */
    public String getFullAppName()
    {
        return getAppName(FULL);
    }

    /**
     * Format a given string at runtime with the application
     * name contained in the resources.
     *
     * @param form The form of product name to use.
     * @param paramString The string to format.
     */
    public String formatAppName(int form, String paramString)
    {
        // paramString is a MessageFormat pattern, and {0} receives the chosen form of the name.
        // Quotes in the pattern follow MessageFormat quoting rules.
        return  java.text.MessageFormat.format(paramString, getAppName(form));
    }

    /**
     * Format a given string at runtime with the application
     * name contained in the resources.
     *
     * @param paramString The string to format.
     */
    public String formatFullAppName(String paramString)
    {
        return  formatAppName(FULL, paramString);
    }

    /**
     * Returns the name of the advanced package.
     */
    public String getAdvancedPackageName()
    {
        return s_advancedPackageName;
    }

    /**
     * Returns a message indicating which feature is disabled
     */
    public String getFeatureDisabledMessage( String feature )
    {
        return getFeatureDisabledMessage( feature, false );
    }


    /**
     * Returns a message indicating which feature is disabled
     *
     * @param feature Type of disabled feature (e.g. Alarms).
     * @param plural Selects the plural form of the message.
     */
    public String getFeatureDisabledMessage( String feature, boolean plural )
    {
        // Pattern arguments: {0} the feature, {1} the advanced package name, and {2} 1 for plural
        // or 0 for singular, so the pattern can select wording with a choice format.
        Object[] params = { feature, s_advancedPackageName, new Integer( plural ? 1 : 0 ) };
        return MessageFormat.format( s_featureDisableText, params );
    }



    /**
     * Returns the bottletop base directory.
     */
    public String getBottletopBaseDir()
    {
        // Reads Home from the Environment section of the "bt" app-info file, the section
        // SIRegistryToProperty writes to.
        SIAppInfo appInfo = SIAppInfo.getAppInfo(KEY_TNS_PROPERTIES);
        return appInfo.getProperty("Environment", KEY_TNS_HOME);
    }

    /**
     * Returns the complete path to the models directory.
     */
    public String getPathToModelsDir()
    {
        String modelsPath =
            FileFind.findFileName(MODELS_RELATIVE_PATH, true, true);

        return modelsPath;
    }


    /**
     * Returns the complete path to the external model directory.
     */
    public String getPathToExternalModelsDir()
    {
        return FileFind.findFileName(EXTERNAL_MODELS_RELATIVE_PATH, true, true);
    }


    /**
     * Returns the complete path to the elements directories.
     */
    public String getPathToExternalElementsDir()
    {
        return FileFind.findFileName(EXTERNAL_ELEMENTS_RELATIVE_PATH, true, true);
    }



    /**
     * Returns the complete path to the topology directory.
     */
    public String getPathToTopologyDir()
    {
        String topologyPath = FileFind.findFileName(TOPOLOGY_RELATIVE_PATH, true, true);

        return topologyPath;
    }

    /**
     * Returns the relative path to the models directory.
     */
    public String getRelativePathToModelsDir()
    {
        return MODELS_RELATIVE_PATH;
    }

    /**
     * Returns the relative path to the external models directory.
     */
    public String getRelativePathToExternalModelsDir()
    {
        return EXTERNAL_MODELS_RELATIVE_PATH;
    }

    /**
     * Returns the relative path to the external elements directory.
     */
    public String getRelativePathToExternalElementsDir()
    {
        return EXTERNAL_ELEMENTS_RELATIVE_PATH;
    }

    /**
     * Returns the complete path to the default map directory.
     */
    public String getDefaultMapDir()
    {
        String mapdir = getBottletopBaseDir();
        // Example: base C:\bt gives C:\bt\maps\my_maps.
        mapdir = mapdir + File.separator + DIR_MAPS + File.separator + DIR_USER;

        return mapdir;
    }

    /**
     * Returns the complete path to the default logging directory.
     */
    public String getDefaultLoggingDir()
    {
        return getBottletopBaseDir() + File.separator + DIR_LOGGING;
    }

    /**
     * Returns the complete path to the default report directory.
     */
    public String getDefaultReportDir()
    {
        String mapdir = getBottletopBaseDir();
        // Example: base C:\bt gives C:\bt\reports.
        mapdir = mapdir + File.separator + DIR_REPORTS;

        return mapdir;
    }

    /**
     * Returns the complete path to the temporary directory.
     */
    public String getTempDir()
    {
        SIAppInfo appInfo = SIAppInfo.getAppInfo(KEY_TNS_PROPERTIES);
        return appInfo.getProperty("Environment", "TempDir");
    }

    public String getDefaultLiveUpdateDirectory()
    {
        String mapdir = getTempDir();

        return mapdir;
    }

    /**
     * Returns the name for the sample map directory.
     */
    public String getSampleMapDir()
    {
        String mapdir = getBottletopBaseDir();
        // Example: base C:\bt gives C:\bt\maps\samples.
        mapdir = mapdir + File.separator + DIR_MAPS + File.separator + DIR_SAMPLE;

        return mapdir;
    }

    /**
     * Returns the name of the directory where the PDF files are located.
     */
    public String getPDFDir()
    {
        return getBottletopBaseDir() + File.separator + DIR_PDF;
    }

    /**
     * Returns the product code.
     */
    public String getProductCode()
    {
        return s_productCode;
    }

    /**
     * Get the version string for the tns.
     */
    public String getVersion()
    {
        // The registry value is cast to String, so a non-string value throws ClassCastException. A
        // missing value becomes "", whereas getServicePackVersion and getBuildVersion pass null
        // through.
        String ver = (String)getCurrentVersionRegistryValue(VERSIONKEY);
        if ( ver == null )
        {
            // do not want to return a null
            if ( s_logger.isEnabledFor(Level.ERROR) )
            {
                s_logger.log(Level.ERROR, "Failed to get the version from the registry");
            }

            ver = "";
        }

        return ver;
    }

    /**
     * Get the service pack string for the tns.
     */
    public String getServicePackVersion()
    {
        // Returns null when the value is absent.
        String servicepack = (String)getCurrentVersionRegistryValue(SERVICEPACKKEY);

        return servicepack;
    }

    /**
     * Get the build string for the tns.
     */
    public String getBuildVersion()
    {
        String build = (String)getCurrentVersionRegistryValue(BUILDKEY);

        return build;
    }

    /**
     * Get the operating system version string for the tns from
     * the version details
     */
    public String getOSVersion()
    {
        String osversion = (String)getCurrentVersionRegistryValue(OS_VERSION_NAME);
        if (osversion==null)
            osversion = "";
        return osversion;

    }

    /**
     * Get the the current version registry value.
     */
    private Object getCurrentVersionRegistryValue(String key)
    {
       RegistryKey aKey = SIRegistry.getCurrentVersionKey();
       return aKey.getValue(key);
    }

    /**
     * Returns true when run from a install.
     */
    public boolean isInstallVersion(){

        String installDir = getBottletopBaseDir();

        // This is a substring test, not a prefix test: the base directory may appear anywhere in
        // the working directory path.
        return ((installDir != null) && (System.getProperty("user.dir").indexOf(installDir) >= 0));

    }


    /**
     * Obligatory main test method.
     */
    public static void main(String[] args)
    {
        SISystemInfo systemInfo = com.calvavex.wsd.tns.util.systeminfo.SISystemInfo.getSystemInfo();

        String dir = systemInfo.getBottletopBaseDir();
        System.out.println(dir);
        dir = systemInfo.getPathToModelsDir();
        System.out.println(dir);
        dir = systemInfo.getPathToTopologyDir();
        System.out.println(dir);
        dir = systemInfo.getRelativePathToModelsDir();
        System.out.println(dir);

    }
}
