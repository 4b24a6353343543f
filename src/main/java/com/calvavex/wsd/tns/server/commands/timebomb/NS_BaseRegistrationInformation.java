package com.calvavex.wsd.tns.server.commands.timebomb;

/**
 * This RegistrationInformation class provides the registration information
 * for the 3NS base package. It runs as an evaluation copy with the default
 * evaluation period, and takes no license key.
 */
public class NS_BaseRegistrationInformation extends Default_BaseRegistrationInformation {

   public static final String PREFIX = "3NS";

   public String getPackagePrefix() {
      return PREFIX;
   }
}
