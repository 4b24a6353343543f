/*
 * Fixed registration settings: a 60-day evaluation period, web registration, and no license key
 * validation or entry. It also has no validator, no auto-activation pairs and all-zero bitmasks.
 * Version, product code, URL and category come from the inherited implementations.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_LicenseKeyValidatorInterface;

/**
 * This class is the default implementation of BaseRegistrationInformation that
 * is used by TimeBomb.
 */
public class Default_BaseRegistrationInformation extends BaseRegistrationInformation { 
  
   public static final String PREFIX = "XXX";
   
   private static final int  BASE_EVALTIME     = 60;
   private static final long BASE_REGBITMASK   = 0x0000000000000000L;
   private static final long BASE_SERIAL_ENCODING_BITMASK = 0x0000000000000000L;
   
   public int    getEvalPeriod()                                { return BASE_EVALTIME; }
   public long   getRegistrationBitmask()                       { return BASE_REGBITMASK; }
   /**
    * Returns a new empty array rather than null, so callers can iterate without a null check.
    */
   public String[] getRegistrationURLParams()                    { 
       String[] baseParams = new String[0]; 
       return baseParams; 
   }
   /**
    * The auto-unlock version is the current version read from the system interface through the
    * inherited getVersion.
    */
   public String getAutoUnlockFromVersion()                     { return getVersion(); }   
   public boolean usesWebRegistration()                         { return true; }
   public boolean usesLicenseKeyValidation()                    { return false; }
   public boolean allowsLicenseKeyEntry()                       { return false; }
   public long    getLicenseKeyEncodingBitmask()                { return 0x00000000L; }
   public String  getReuseLicenseKeyFromVersion()               { return null; }
   /**
    * Null matches usesLicenseKeyValidation and allowsLicenseKeyEntry returning false; callers need
    * a validator only when validation is used.
    */
   public BaseApi_LicenseKeyValidatorInterface getLicenseKeyValidator() { return null; }
    
   public String getPackagePrefix() {
      return PREFIX;
   }
   
   public long getSerialEncodingBitmask() {
       return BASE_SERIAL_ENCODING_BITMASK;
   }
   
   public AutoActivateInformation[] getAutoActivateInformation() { return null; }

}
