/*
 * Supplies the shared parts of a package's registration information. On every call, version and
 * product code are read from the system interface that BaseApi_SystemFactory returns. Registration
 * URL and category come from resource strings. Subclasses provide the serial encoding bitmask and
 * the auto-activation pairs, and may override getVersion, which getPackageDescription also relies
 * on.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationInformationV2Interface;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemInterface;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

public abstract class BaseRegistrationInformation implements BaseApi_RegistrationInformationV2Interface {
   
    /**
     * Get long description for this package
     * @param includeSubVersion not used
     * @return package description
     */
    public String getPackageDescription(boolean includeSubVersion) {
        // Builds the full application name, followed, only when a version exists, by a space, the
        // version label resource and the version. For example, name "App" with version "2.0" gives
        // "App ", then the label, then "2.0". Because getVersion can be overridden, a subclass's
        // own version shows up here.
        StringBuffer baseName = new StringBuffer(SISystemInfo.getSystemInfo().getFullAppName());
        String baseVer = getVersion();
        if(baseVer != null) {
            baseName.append(" ");
            baseName.append(TimeBombUtils.getResourceString("IDS_BASE_VERSION"));
            baseName.append(baseVer);
        }
        return baseName.toString();
    }
    
    public String getVersion() {
        BaseApi_SystemInterface sysInfo = BaseApi_SystemFactory.getSystemInterface();
        return sysInfo.getAppVersion();
    }
    
    public String getProductCode() {
        BaseApi_SystemInterface sysInfo = BaseApi_SystemFactory.getSystemInterface();
        return sysInfo.getAppProductCode();
    }
  
   public String getRegistrationURL() {
      return TimeBombUtils.getResourceString("IDS_BASE_URL");
   }
   
   public String getCategory() {
      return TimeBombUtils.getResourceString("IDS_BASE_CATEGORY");
   }
   
   public abstract long getSerialEncodingBitmask();
   
   /**
    * May return null; AutoActivateInformation's lookups treat a null array as no match.
    */
   public abstract AutoActivateInformation[] getAutoActivateInformation();
}
