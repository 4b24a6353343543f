/*
 * Registration information for the package with prefix 3ND: a 60-day evaluation, web registration,
 * and license key validation with entry enabled. Two static initialisers run once when the class
 * loads. The first parses the license key validity window. The second builds a single
 * auto-activation pair from EPRegistrationInformation to a fake base package at version 0.1.
 * getLicenseKeyValidator builds a new BaseLicenseKeyValidator from the key bitmask, reuse version
 * and window on each call, while getAutoActivateInformation hands out the shared static array.
 */
package com.calvavex.wsd.tns.server.commands.timebomb;

import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_LicenseKeyValidatorInterface;
import com.calvavex.wsd.tnsext.client.startup.EPRegistrationInformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This RegistrationInformation class provides the registration information
 * for the 3ND base package.
 */
public class NM_BaseRegistrationInformation extends BaseRegistrationInformation {
    
   public static final String PREFIX = "3ND";
   
   private static final int  BASE_EVALTIME     = 60;
   private static final long BASE_REGBITMASK   = 8122931021979128573L;
   private static final long BASE_SERIAL_ENCODING_BITMASK   = -789025331795450992L;
   
   // ---- license key information ----- //
   private static final long LICENSE_KEY_ENCODING_BITMASK = 6877145597032115646L;
   /**
    * Passed to the validator's superclass as its reuse version and also returned by
    * getReuseLicenseKeyFromVersion.
    */
   private static final String REUSE_LICENSE_KEY_FROM_VERSION = "1.0";
   
   // ---- end license key information ----- //
   
   // ---- AutoUnlock information ---- //
    private static final String FAKE_VERSION       = "0.1";
    /**
     * Serial number given to the fake package in the auto-activation pair.
     */
    private static final long FAKE_SERIAL_NUMBER   = -4135063616300648328L;
    
    /**
     * Built once in the second static block; every getAutoActivateInformation call returns this
     * same array.
     */
    private static AutoActivateInformation[] s_autoActivationInfo;
    
    // start date is January 1, 2003 (12:00a) and end date is December 31, 2003 (11:59p)
    private static final Date LICENSE_KEY_START_DATE;
    private static final Date LICENSE_KEY_END_DATE;
    
    static {
        Date      start     = null;
        Date      end       = null;
        // The pattern ddMMyyHHmmss reads "010103000000" as day 01, month 01, two-digit year 03,
        // time 00:00:00. SimpleDateFormat resolves 03 to 2003 under its rule of 80 years back and
        // 20 forward.
        SimpleDateFormat    formatter = new SimpleDateFormat("ddMMyyHHmmss");
        // The formatter already uses the default zone, so this call only makes explicit that the
        // window follows the host's zone.
        formatter.setTimeZone(TimeZone.getDefault());
        try {
            start = formatter.parse("010103000000"); // January 1, 2003 12:00:00am
            end   = formatter.parse("311203235959"); // December 31, 2003 11:59:59pm
        }
        catch(ParseException pe) {
            // do nothing; this should never happen
        }
        // Assigned after the try block so that each final field is set exactly once, whether or
        // not parsing succeeded.
        LICENSE_KEY_START_DATE = start;
        LICENSE_KEY_END_DATE = end;
    }
   // ---- end license key information ---- //
    
    static {
        // the EP product can auto-activate the fake 0.1 base version
        AutoActivateInformation autoInfoAPv2To3NDv01 = new AutoActivateInformation(new EPRegistrationInformation(), new FakeBaseRegistrationInformation(FAKE_VERSION, FAKE_SERIAL_NUMBER));
        
        // A one-element array: the only pair is EPRegistrationInformation to fake version "0.1",
        // so AutoActivateInformation lookups match only a Version built from "0.1".
        s_autoActivationInfo = new AutoActivateInformation[1];
        s_autoActivationInfo[0] = autoInfoAPv2To3NDv01;
    }
   
   
   public int    getEvalPeriod()                                { return BASE_EVALTIME; }
   public long   getRegistrationBitmask()                       { return BASE_REGBITMASK; }
   public String[] getRegistrationURLParams()                    { 
       String[] baseParams = new String[0]; 
       return baseParams; 
   }
   public String getAutoUnlockFromVersion()                     { return getVersion(); }
    
    // returns true if the package collects its info via the web
    public boolean usesWebRegistration()                        { return true; }
    public boolean usesLicenseKeyValidation()                   { return true; }
    public boolean allowsLicenseKeyEntry()                      { return true; }
    public long    getLicenseKeyEncodingBitmask()               { return LICENSE_KEY_ENCODING_BITMASK; }
    public String  getReuseLicenseKeyFromVersion()              { return REUSE_LICENSE_KEY_FROM_VERSION; }
    public BaseApi_LicenseKeyValidatorInterface getLicenseKeyValidator() { 
        // A new validator on each call, sharing the static dates; only keys whose embedded date
        // falls within the parsed year go on to the inherited validation.
        return new BaseLicenseKeyValidator(LICENSE_KEY_ENCODING_BITMASK, REUSE_LICENSE_KEY_FROM_VERSION, LICENSE_KEY_START_DATE, LICENSE_KEY_END_DATE); 
    }
    
    public String getPackagePrefix() {
        return PREFIX;
    }
    
    public long getSerialEncodingBitmask() {
        return BASE_SERIAL_ENCODING_BITMASK;
    }
    
    public AutoActivateInformation[] getAutoActivateInformation() { return s_autoActivationInfo; }
   
}
