/*
 * SNMP attribute names for the switch's SSH public-key table and its auth-method setting, plus the
 * RowStatus values used to create and destroy key rows and the three auth-mode strings that the
 * template's numeric modes 1–3 map to.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.useraccounts;

// SNMP attribute names and values for SSH user configuration

public interface a3Com498UserAccountsConsts
{
    public static final String SSH_CLIENT_KEY = "sshClientPublicKey";
    public static final String SSH_CLIENT_KEY_COMMENT = "sshClientPublicKeyComment";
    public static final String SSH_ROW_STATUS = "sshClientPublicKeyRowStatus";
    public static final String ROW_STATUS_CREATE_AND_GO = "createAndGo";
    public static final String ROW_STATUS_DESTROY = "destroy";
    
    public static final String SSH_AUTH_METHOD = "sshUserAuthMethod";
    public static final String SSH_AUTH_PASSWORD = "password";
    public static final String SSH_AUTH_PUBLICKEY = "publicKey";
    public static final String SSH_AUTH_BOTH = "passwordAndPublicKey";
    
}
