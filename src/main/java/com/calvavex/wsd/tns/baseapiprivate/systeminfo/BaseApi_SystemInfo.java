package com.calvavex.wsd.tns.baseapiprivate.systeminfo;

import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemInterface;
import com.calvavex.wsd.tns.util.systeminfo.SIAppInfo;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

//============================================================================
/**
*   System information API, provided to extensions for quick access to general
*   information about the system.
*   
*/
//============================================================================
public class BaseApi_SystemInfo implements BaseApi_SystemInterface {


    //========================================================================
    //    < Instance Variables >
    //========================================================================
    private SISystemInfo m_systemInfo;
    
    //========================================================================
    //    < Construction >
    //========================================================================
    public BaseApi_SystemInfo() {
        // The system info is fetched once at construction, and every getter delegates to this same
        // instance.
        m_systemInfo = SISystemInfo.getSystemInfo();
    }

    //========================================================================
    //    < Public Methods >
    //========================================================================

    //---------------------------------------------------------------------
    /**
    *   Gets the install directory of the application.
    *   
    * @return the path to the application's install directory.
    */
    public String getInstallDir() {
        // The install directory is whatever getBottletopBaseDir returns. No path handling is done
        // here.
        return m_systemInfo.getBottletopBaseDir();
    }

    //---------------------------------------------------------------------
    /**
    *   Gets the application version string
    *   
    * @return the version string.
    */
    public String getAppVersion() {
        return m_systemInfo.getVersion();    
    }

    //---------------------------------------------------------------------
    /**
    *   Gets the application name string
    *   
    * @param  bFullName an indicator to return the full name instead of the short one
    * @return the application name String
    */
    public String getAppName(boolean bFullName)
    {
        // 2 = full name, 0 = short name
        return m_systemInfo.getAppName(bFullName ? 2 :
                                                   0);
    }
    
    //---------------------------------------------------------------------
    /**
    *   Gets the application name string, which includes a (c) copyright
    *   
    * @return the application name String, followed by \u00A9 copyright
    */
    public String getAppNameWithCopyright()
    {
        // 1 = name with copyright
        return m_systemInfo.getAppName(1);
    }
    
    //--------------------------------------------------------------------------
    /**
    * Gets the product code string.
    * 
    * @return the product code for the program.
    */
    public String getAppProductCode()
    {
        // This and the following getters pass values through unchanged, with no null substitution.
        return m_systemInfo.getProductCode();
    }
    
    //--------------------------------------------------------------------------
    /**
    * Gets the advanced package string.
    * 
    * @return the advanced package name.
    */
    public String getAdvancedPackageName()
    {
        return m_systemInfo.getAdvancedPackageName();
    }

    //--------------------------------------------------------------------------
    /**
    * Gets the service pack version string.
    * 
    * @return the application service pack version string.
    */
    public String getAppServicePackVersion() {
        return m_systemInfo.getServicePackVersion();
    }

    //--------------------------------------------------------------------------
    /**
    * Gets the build version string.
    * 
    * @return the build version string.
    */
    public String getAppBuildVersion() {
        return m_systemInfo.getBuildVersion();
    }

    //--------------------------------------------------------------------------
    /**
    * Gets the configured notepad app, otherwise the default path, e.g. "notepad.exe".
    * 
    * @return notepad path
    */
    public String getNotepadPath() {
        String sNotepadApp;
        try {
            // Get notepad app as configured
            SIAppInfo appInfo = SIAppInfo.getAppInfo("bt");
            String section = "Environment";
            String label = "Notepad";
            // If getProperty returns null without throwing, that null is returned as is. Only an
            // exception triggers the default below.
            sNotepadApp = appInfo.getProperty(section, label);
        } catch (Exception e) {
            // The default applies to any exception, whether from the app-info lookup or from the
            // property read.
            sNotepadApp = "notepad.exe";
        }

        return sNotepadApp;
    }


    //--------------------------------------------------------------------------
    /**
    *  Returns the path to the default directory for storing files generated
    * using LiveUpdate.
    * 
    * @return default path to files generated using LiveUpdate.
    */
    public String getDefaultLiveUpdateDirectory() {
        return m_systemInfo.getDefaultLiveUpdateDirectory();
    }





}
