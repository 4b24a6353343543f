/*
 * Names of the three system objects the basic-information request sets and reads back, and the
 * scalar instance index used with each.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.basicinformation;

public interface Rfc1213BasicInformationConsts
{
    public static final String ZERO_INDEX = "0";
    public static final String SYS_NAME = "sysName";
    public static final String SYS_CONTACT = "sysContact";
    public static final String SYS_LOCATION = "sysLocation";
}
