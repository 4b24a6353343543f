/*
 * SNMP attribute names for the switch's user security table, its four access-level values, and its
 * valid/invalid status values; a3Com498UserAccounts passes USER_LEVEL_SECURITY to
 * getDefaultUsername to find the admin user whose keys must be kept.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.useraccounts;

// SNMP attribute names and values for user accounts

public interface a3Com49UserAccountsConsts {

    public static final String USER_NAME = "securityUserName";
    public static final String USER_ACCESS_LEVEL = "securityUserLevel";
    public static final String USER_COMMUNITY = "securityUserCommunity";
    public static final String USER_PASSWORD = "securityUserPassword";
    public static final String USER_STATUS = "securityUserStatus";

    public static final String USER_LEVEL_MONITOR = "monitor";
    public static final String USER_LEVEL_SECUREMON = "secureMonitor";
    public static final String USER_LEVEL_MANAGER = "manager";
    public static final String USER_LEVEL_SECURITY = "security";

    public static final String USER_VALID = "valid";
    public static final String USER_INVALID = "invalid";

}
