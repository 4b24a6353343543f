/*
 * Registration information for a synthetic package whose version and serial number are fixed at
 * construction, not read from the system. It has no evaluation period, no web registration, no
 * license keys and no auto-activation pairs of its own. Its package prefix is borrowed from
 * whatever base registration information the server factory holds. NM_BaseRegistrationInformation
 * creates one as the target of its auto-activation pair.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_LicenseKeyValidatorInterface;
import com.calvavex.wsd.tns.server.factory.AbstractServerFactory;

public class FakeBaseRegistrationInformation extends BaseRegistrationInformation {
    
   private String m_version;
   private long   m_serialNumber;
    
   public FakeBaseRegistrationInformation(String version, long serialNumber) { 
       m_version = version;
       m_serialNumber = serialNumber;
   }
   
   private static final long BASE_REGBITMASK   = -3131812441039745270L;
   
   /**
    * Overrides the system version, so getPackageDescription and getAutoUnlockFromVersion report
    * the constructor's version, and AutoActivateInformation matches on it.
    */
   public String getVersion()                                   { return m_version; }
   public long getSerialNumber()                                { return m_serialNumber; }
   public int    getEvalPeriod()                                { return 0; }
   public long   getRegistrationBitmask()                       { return BASE_REGBITMASK; }
   public String[] getRegistrationURLParams()                    { 
       String[] baseParams = new String[0]; 
       return baseParams; 
   }

   public String getAutoUnlockFromVersion()                     { return getVersion(); }   
   public boolean usesWebRegistration()                         { return false; }
   public boolean usesLicenseKeyValidation()                    { return false; }
   public boolean allowsLicenseKeyEntry()                       { return false; }
   public long    getLicenseKeyEncodingBitmask()                { return 0x00000000L; }
   public String  getReuseLicenseKeyFromVersion()               { return null; }
   public BaseApi_LicenseKeyValidatorInterface getLicenseKeyValidator() { return null; }
    
   public String getPackagePrefix() {
       // Looked up through the factory singleton on every call, so the prefix follows the current
       // base package; the factory must be set up before this is called.
       BaseRegistrationInformation baseProductInfo = AbstractServerFactory.getInstance().getBaseRegistrationInformation();
       return baseProductInfo.getPackagePrefix();
   }
   public long getSerialEncodingBitmask() {
       return 0x0000000000000000L;
   }
   
   public AutoActivateInformation[] getAutoActivateInformation() { return null; }
}
