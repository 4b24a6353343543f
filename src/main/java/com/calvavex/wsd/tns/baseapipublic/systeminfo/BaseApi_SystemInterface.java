package com.calvavex.wsd.tns.baseapipublic.systeminfo;

/**
 * All values come back as strings, including version numbers, so parse them before comparing
 * numerically.
 */
public interface BaseApi_SystemInterface
{
    /***
     * Returns the absolute path for the Brixton installation folder
     * 
     * @return The absolute path for the installation directory.
     */
    public String getInstallDir();

    /***
     * Returns the major-minor-revision number of the brixton
     * 
     * 
     *  @return the brixton version.
     */
    public String getAppVersion();
    
    /***
     * Returns the build version of Brixton
     * 
     * @return the brixton build version
     */
    public String getAppBuildVersion();
    
    /**
     * Returns the application name
     * @param withVersion - determines whether or not to return the build version
     * @return the application name
     */
    public String getAppName(boolean withVersion);

    /**
     * Returns the application name with copyright from the properties file
     * 
     * @return the application name with copyright
     */
    public String getAppNameWithCopyright();
    
    /**
     * Returns the application product code
     * 
     * @return the application product code
     */
    public String getAppProductCode();
    
    /**
     * Returns the package name of the advanced package
     * 
     * @return The package name for the advanced package
     */
    public String getAdvancedPackageName();

    /***
     * Returns the service pack version of Brixton
     * 
     * @return the service pack version
     */
    public String getAppServicePackVersion();
    
    /***
     * Returns the path to the notepad exe on the system
     * 
     * @return a string path to the notepad exe on the system
     */
    public String getNotepadPath();

    /***
     * Returns the Live Update Agent Default Directory
     * 
     * @return String - Default Live Update Agent Directory
     */
    public String getDefaultLiveUpdateDirectory();
}
