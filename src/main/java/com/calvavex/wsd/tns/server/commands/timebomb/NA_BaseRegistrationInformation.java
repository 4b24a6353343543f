package com.calvavex.wsd.tns.server.commands.timebomb;

/**
 * This RegistrationInformation class provides the registration information
 * for the 3NA base package. It runs as an evaluation copy with the default
 * evaluation period, and takes no license key.
 */
public class NA_BaseRegistrationInformation extends Default_BaseRegistrationInformation {

   public static final String PREFIX = "3NA";

   public String getPackagePrefix() {
      return PREFIX;
   }
}
