package com.calvavex.wsd.tns.server.models.bulkconfig.useraccounts;

/**
 * a3Com481UserAccountsConsts 
 * 
 * Contains constants for the remote authentication setting. The purpose is
 * to refactor out common code.
 */
public interface a3Com481UserAccountsConsts
{
    /**
     * Attribute written by createSetRadiusAuthenticationReq.
     */
    public static final String RADIUS_AUTHENTICATION = "securityLoginRemoteEnable";

    /**
     * Value written when remote authentication is disabled.
     */
    public static final String LOCAL_AUTHENTICATION = "local";

    /**
     * Value written when remote authentication is enabled.
     */
    public static final String REMOTE_AUTHENTICATION = "remoteRadius";
}
