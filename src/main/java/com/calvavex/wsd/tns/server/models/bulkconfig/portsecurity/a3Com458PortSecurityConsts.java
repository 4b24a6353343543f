/*
 * Adds the network login mode strings, and the security control attribute with its enabled value,
 * to the base constants.
 */
package com.calvavex.wsd.tns.server.models.bulkconfig.portsecurity;

public interface a3Com458PortSecurityConsts 
    extends a3Com021PortSecurityConsts
{
    static final String MODE_NETWORK_LOGIN = "userLogin";
    static final String MODE_SECURE_NETWORK_LOGIN = "userLoginSecure";
    static final String MODE_NBX_NETWORK_LOGIN = "userLoginWithOUI";
    
    static final String SECURITY_CONTROL = "securePortSecurityControl";
    static final String SECURITY_ENABLED = "enabled";
}
